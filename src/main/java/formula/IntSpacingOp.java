/*
 * Sets the extent of the top border of the created format to the stored integer. getNone returns
 * an IntSpacingSetOp, which sets the bottom border's extent with the same integer.
 */
package formula;

final class IntSpacingOp extends FormatFactory {
    private int spacing;

    @Override
    public final void onReleased() {
    }

    public IntSpacingOp(int i) {
        spacing = 0;
        spacing = i;
    }

    @Override
    public final FormatFactory getNone() {
        return new IntSpacingSetOp(spacing);
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        createFormat(cell, bundle).ensureTopBorder().setExtent(spacing);
    }
}
