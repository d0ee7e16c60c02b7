package formula;

/**
 * A version record followed by three 16-byte blocks.
 */
public final class ByteBlockNode extends DocumentLayoutHelper {

    private CharPairRecord table = null;
    public byte[] iv = null;
    public byte[] key = null;
    public byte[] mac = null;

    public ByteBlockNode() {
        table = new CharPairRecord();
        table.firstChar = '\u0001';
        table.secondChar = '\u0001';
        iv = null;
        key = null;
        mac = null;
    }

    @Override
    public final void onReleased() {
        if (table != null) {
            table.release();
            table = null;
        }
        iv = null;
        key = null;
        mac = null;
    }

    public final boolean readFrom(ByteArraySource is) {
        table.readFields(is);
        iv = new byte[16];
        boolean ok = CurrencyData.readBlock(is, iv, 0, 16, true);
        key = new byte[16];
        ok = ok && CurrencyData.readBlock(is, key, 0, 16, true);
        mac = new byte[16];
        ok = ok && CurrencyData.readBlock(is, mac, 0, 16, true);
        return ok;
    }

    public final boolean writeTo(ByteArrayWriter os) {
        boolean ok = table.matchFields(os);
        ok = ok && CurrencyData.writeBlock(os, iv, 0, 16);
        ok = ok && CurrencyData.writeBlock(os, key, 0, 16);
        ok = ok && CurrencyData.writeBlock(os, mac, 0, 16);
        return ok;
    }
}
