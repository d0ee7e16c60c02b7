/*
 * Reads and writes the low bound and then the high bound as two consecutive ints, 8 bytes in all;
 * ConditionRecord uses it for its range form. read always returns true, and write skips high after
 * a failed low.
 */
package formula;

/**
 * A criterion with a 32-bit low bound and a 32-bit high bound.
 */
final class RangeCriterion extends DocumentLayoutHelper {
    public int low;
    public int high;

    public RangeCriterion() {
        low = 0;
        high = 0;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean read(ByteArraySource src) {
        low = CurrencyData.readInt32Value(src);
        high = CurrencyData.readInt32Value(src);
        return true;
    }

    public final boolean write(ByteArrayWriter out) {
        boolean ok = CurrencyData.writeInt32(out, low);
        if (ok && CurrencyData.writeInt32(out, high)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }
}
