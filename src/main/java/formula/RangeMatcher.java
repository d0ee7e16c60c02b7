/*
 * Holds two int values, both zero after construction, and writes them in order to a BinaryOutput.
 */
package formula;

final class RangeMatcher extends DocumentLayoutHelper {
    public int minA;
    public int minB;

    public RangeMatcher() {
        this.minA = 0;
        this.minB = 0;
    }

    @Override
    public final void onReleased() {
        // No resources.
    }

    public final boolean write(BinaryOutput output) {
        boolean hasMinA = CurrencyData.writeInt(output, minA);
        // If writing minA returns false, the && skips writing minB and false is returned.
        return hasMinA && CurrencyData.writeInt(output, minB);
    }
}
