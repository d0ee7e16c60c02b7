/*
 * Sets the value of the right border of the created format to the stored integer. getNone returns
 * an IntIndentOp, so calling getNone twice gives back this operation's kind.
 */
package formula;

final class IntSetPrefixOp extends FormatFactory {
    private int value;

    @Override
    public final void onReleased() {
    }

    public IntSetPrefixOp(int i) {
        value = 0;
        value = i;
    }

    @Override
    public final FormatFactory getNone() {
        return new IntIndentOp(value);
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        createFormat(cell, bundle).ensureRightBorder().setValue(value);
    }
}
