/*
 * Writes the stored integer as the value of the top border of the format created for the cell.
 * getNone returns an IntGroupSetOp holding the same integer, which targets the bottom border.
 */
package formula;

final class IntGroupOp extends FormatFactory {
    private int groupIndex;

    @Override
    public final void onReleased() {
    }

    public IntGroupOp(int i) {
        groupIndex = 0;
        groupIndex = i;
    }

    @Override
    public final FormatFactory getNone() {
        return new IntGroupSetOp(groupIndex);
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        createFormat(cell, bundle).ensureTopBorder().setValue(groupIndex);
    }
}
