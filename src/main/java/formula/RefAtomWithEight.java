/*
 * Reads the base record and, only if that succeeds, an 8-byte int pair whose own result is
 * ignored. size3 adds 8, and release frees the pair.
 */
package formula;

public final class RefAtomWithEight extends EmptyRecord2 {
    private IntPairRecord ref = null;

    @Override
    public final void onReleased() {
        if (this.ref != null) {
            this.ref.release();
            this.ref = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = false;
        if (super.read(reader)) {
            this.ref.read(reader);
            ok = true;
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 8;
    }

    public RefAtomWithEight() {
        super();
        this.ref = new IntPairRecord();
    }
}
