/*
 * Reads the base record and a size, then three more ints that are discarded. It then passes size
 * bytes to a child list created on first need. size3 adds 16 plus size; for example, size 10 gives
 * base + 26.
 */
package formula;

public final class QuadIntPrefixedBlob extends PrefixedChunkRecord {
    private int size = 0;
    private BrushListRecord children = null;

    @Override
    public final void onReleased() {
        if (this.children != null) {
            this.children.release();
            this.children = null;
        }
        super.onReleased();
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = super.read(reader);
        this.size = CurrencyData.readInt32(reader);
        final int unusedHeader1 = CurrencyData.readInt32(reader);
        final int unusedHeader2 = CurrencyData.readInt32(reader);
        final int unusedHeader3 = CurrencyData.readInt32(reader);
        // A size of zero or less skips the child list, and a list created earlier is reused.
        if (this.size > 0) {
            if (this.children == null) {
                this.children = new BrushListRecord();
            }
            this.children.read(reader, this.size);
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 4 + 4 + 4 + 4 + this.size;
    }

    public QuadIntPrefixedBlob() {
        super();
        this.size = 0;
        this.children = null;
    }
}
