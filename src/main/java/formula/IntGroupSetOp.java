/*
 * Writes the stored integer as the value of the bottom border of the created format. getNone
 * returns an IntGroupOp with the same integer, so each of the two maps onto the other.
 */
package formula;

final class IntGroupSetOp extends FormatFactory {
    private int groupIndex;

    @Override
    public final void onReleased() {
    }

    public IntGroupSetOp(int i) {
        groupIndex = 0;
        groupIndex = i;
    }

    @Override
    public final FormatFactory getNone() {
        return new IntGroupOp(groupIndex);
    }

    @Override
    public final void applyWith(CellData2 cell, ShapeBundle bundle) {
        createFormat(cell, bundle).ensureBottomBorder().setValue(groupIndex);
    }
}
