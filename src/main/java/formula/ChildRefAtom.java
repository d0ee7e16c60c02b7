/*
 * Reads the base record and, only if that succeeds, a 16-byte header whose own result is ignored.
 * size3 adds 16 for the header, and release frees it.
 */
package formula;

public final class ChildRefAtom extends EmptyRecord2 {
    private IntQuadRecord header = null;

    @Override
    public final void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = false;
        if (super.read(reader)) {
            this.header.read(reader);
            ok = true;
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 16;
    }

    public ChildRefAtom() {
        super();
        this.header = new IntQuadRecord();
    }
}
