/*
 * Reads the chunk base and, only if that succeeds, the public 8-byte pair, whose own result is
 * ignored. size3 adds 8, and release frees the pair.
 */
package formula;

public final class SingleRefAtom extends ChunkRecord {
    public IntPairRecord data = null;

    @Override
    public final void onReleased() {
        if (this.data != null) {
            this.data.release();
            this.data = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = false;
        if (super.read(reader)) {
            this.data.read(reader);
            ok = true;
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 8;
    }

    public SingleRefAtom() {
        super();
        this.data = new IntPairRecord();
    }
}
