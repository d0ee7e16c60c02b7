/*
 * Reads the base record, a 16-byte header and a length, then hands that many bytes to a child list
 * that is created on first need. Release frees both the children and the header.
 */
package formula;

public final class BlobRefListAtom extends FixedSizeRecord {
    private IntQuadRecord header = null;
    private int length5 = 0;
    private BrushListRecord children = null;

    @Override
    public final void onReleased() {
        if (this.children != null) {
            this.children.release();
            this.children = null;
        }
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = false;
        if (super.read(reader)) {
            // Here the result also depends on the header's own read, not only on the base read.
            ok = this.header.read(reader);
        }
        this.length5 = CurrencyData.readInt32(reader);
        // A length of zero or less skips the child list, which stays null until a positive length
        // arrives and is then reused. size3 adds the length exactly as it was read.
        if (this.length5 > 0) {
            if (this.children == null) {
                this.children = new BrushListRecord();
            }
            this.children.read(reader, this.length5);
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 16 + 4 + this.length5;
    }

    public BlobRefListAtom() {
        super();
        this.header = new IntQuadRecord();
        this.length5 = 0;
        this.children = null;
    }
}
