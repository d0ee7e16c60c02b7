/*
 * Reads the base record, a length and a byte payload of that length. size3 reports the base size
 * plus 4 plus the length.
 */
package formula;

public final class ByteBlobAtom2 extends StubRecordThree {
    private int length4 = 0;
    private byte[] data = null;

    @Override
    public final void onReleased() {
        this.data = null;
    }

    @Override
    public final boolean read(final DataReader reader) {
        final boolean ok = super.read(reader);
        this.length4 = CurrencyData.readInt32(reader);
        // A negative length gives an empty payload and returns false at once, without reading any
        // bytes. For example, -3 leaves length4 at 0, so size3 adds only 4.
        if (this.length4 < 0) {
            this.length4 = 0;
            this.data = new byte[0];
            return false;
        }
        this.data = new byte[this.length4];
        CurrencyData.readBytes(reader, this.data, 0, this.length4, true);
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 4 + this.length4;
    }

    public ByteBlobAtom2() {
        super();
        this.length4 = 0;
        this.data = null;
    }
}
