/*
 * Stores two raw bytes, read and written in the order first then second with nothing around them.
 * readFrom always reports success; writeTo reports whether both writes succeeded and skips the
 * second after a failed first.
 */
package formula;

final class BytePairCriterion extends LookupEntry {
    private byte first;
    private byte second;

    public BytePairCriterion() {
        first = 0;
        second = 0;
    }

    public BytePairCriterion(byte a, byte b) {
        first = a;
        second = b;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readFrom(ByteArraySource src) {
        first = CurrencyData.readByteValue(src);
        second = CurrencyData.readByteValue(src);
        return true;
    }

    @Override
    public final boolean writeTo(ByteArrayWriter out) {
        boolean ok = CurrencyData.writeByte(out, first);
        if (ok && CurrencyData.writeByte(out, second)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }
}
