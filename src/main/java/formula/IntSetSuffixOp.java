/*
 * Sets the extent, not the value, of the right border of the created format. getNone returns an
 * IntTextIndentOp, which sets the left border's extent using the same integer.
 */
package formula;

final class IntSetSuffixOp extends FormatFactory {
    private int value;

    @Override
    public final void onReleased() {
    }

    public IntSetSuffixOp(int i) {
        value = 0;
        value = i;
    }

    @Override
    public final FormatFactory getNone() {
        return new IntTextIndentOp(value);
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        createFormat(cell, bundle).ensureRightBorder().setExtent(value);
    }
}
