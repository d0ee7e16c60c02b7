/*
 * Reads the base record and, only if that succeeds, a wrapped child whose result becomes the
 * return value. size3 adds 8, and release frees the child.
 */
package formula;

public final class WrappedRefAtom extends FixedSizeRecord {
    private WordRecord2 child = null;

    @Override
    public final void onReleased() {
        if (this.child != null) {
            this.child.release();
            this.child = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = false;
        if (super.read(reader)) {
            ok = this.child.read(reader);
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 8;
    }

    public WrappedRefAtom() {
        super();
        this.child = new WordRecord2();
    }
}
