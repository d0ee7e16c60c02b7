/*
 * Sets the extent of the bottom border of the created format to the stored integer. getNone
 * returns an IntSpacingOp, which sets the top border's extent with the same integer.
 */
package formula;

final class IntSpacingSetOp extends FormatFactory {
    private int spacing;

    @Override
    public final void onReleased() {
    }

    public IntSpacingSetOp(int i) {
        spacing = 0;
        spacing = i;
    }

    @Override
    public final FormatFactory getNone() {
        return new IntSpacingOp(spacing);
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        createFormat(cell, bundle).ensureBottomBorder().setExtent(spacing);
    }
}
