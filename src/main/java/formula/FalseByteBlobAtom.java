/*
 * Sets the inherited format to false, then reads the base list and as many raw bytes as the
 * inherited count. size3 adds that count.
 */
package formula;

public final class FalseByteBlobAtom extends BoolListRecord {
    private byte[] data = null;

    @Override
    public final void onReleased() {
        this.data = null;
    }

    @Override
    public final boolean read(final DataReader reader) {
        final boolean ok = super.read(reader);
        // A negative count gives an empty array and fails without reading bytes.
        if (this.count < 0) {
            this.data = new byte[0];
            return false;
        }
        this.data = new byte[this.count];
        CurrencyData.readBytes(reader, this.data, 0, this.count, true);
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + this.count;
    }

    public FalseByteBlobAtom() {
        super();
        this.format = TriBool._false;
        this.data = null;
    }
}
