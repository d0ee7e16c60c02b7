/*
 * Reads the base record, a 16-byte header, a length and that many raw bytes, and reports a size
 * that counts all four parts.
 */
package formula;

public final class BinaryDataAtom extends StubRecordThree {
    private IntQuadRecord header = null;
    private int dataSize = 0;
    private byte[] data = null;

    @Override
    public final void onReleased() {
        this.header = null;
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok = false;
        if (super.read(reader)) {
            this.header.read(reader);
            ok = true;
        }
        // The length and payload are read even when the base read failed, so the reader still
        // moves past them. A negative length is clamped to zero and fails the read.
        this.dataSize = CurrencyData.readInt32(reader);
        if (this.dataSize < 0) {
            this.dataSize = 0;
            ok = false;
        }
        this.data = new byte[this.dataSize];
        CurrencyData.readBytes(reader, this.data, 0,
                this.dataSize, true);
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 16 + 4 + this.dataSize;
    }

    public BinaryDataAtom() {
        super();
        this.header = new IntQuadRecord();
        this.dataSize = 0;
        this.data = null;
    }
}
