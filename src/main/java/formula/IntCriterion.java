/*
 * Holds one 32-bit value stored in 8 bytes. read takes the value and skips 4 bytes; write emits
 * the value and a zero int, and returns false if either write fails.
 */
package formula;

final class IntCriterion extends DocumentLayoutHelper {
    public int value;

    public IntCriterion() {
        value = 0;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean read(ByteArraySource src) {
        value = CurrencyData.readInt32Value(src);
        src.skip(4);
        return true;
    }

    public final boolean write(ByteArrayWriter out) {
        boolean ok = CurrencyData.writeInt32(out, value);
        if (ok && CurrencyData.writeInt32(out, 0)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }
}
