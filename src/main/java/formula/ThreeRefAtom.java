/*
 * Reads the chunk base, then a 16-byte header and two 8-byte pairs in that order. size3 adds 32
 * for them, and release frees all three.
 */
package formula;

public final class ThreeRefAtom extends ChunkRecord {
    public IntQuadRecord header = null;
    public IntPairRecord first = null;
    public IntPairRecord second = null;

    @Override
    public final void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = true;
        boolean flag;
        // Each member is read only if the step before it ran, so a failed base read skips all
        // three and returns false. The members' own results are ignored, so true means only that
        // the base read succeeded.
        if (super.read(reader)) {
            this.header.read(reader);
            flag = true;
        } else {
            flag = false;
        }
        boolean flag2;
        if (flag) {
            this.first.read(reader);
            flag2 = true;
        } else {
            flag2 = false;
        }
        if (flag2) {
            this.second.read(reader);
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 16 + 8 + 8;
    }

    public ThreeRefAtom() {
        super();
        this.header = new IntQuadRecord();
        this.first = new IntPairRecord();
        this.second = new IntPairRecord();
    }
}
