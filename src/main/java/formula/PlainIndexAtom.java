/*
 * read defers to the base record, while size3 adds 40 bytes beyond the base size. Release frees
 * the index member created in the constructor.
 */
package formula;

public final class PlainIndexAtom extends FixedSizeRecord {
    private NoopRecordAtom index = null;

    @Override
    public final void onReleased() {
        if (this.index != null) {
            this.index.release();
            this.index = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        return super.read(reader);
    }

    @Override
    public final int size3() {
        return super.size3() + 40;
    }

    public PlainIndexAtom() {
        super();
        this.index = new NoopRecordAtom();
    }
}
