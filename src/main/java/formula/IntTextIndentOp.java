/*
 * Sets the extent of the left border of the created format to the stored integer. getNone pairs it
 * with IntSetSuffixOp, which sets the right border's extent.
 */
package formula;

final class IntTextIndentOp extends FormatFactory {
	private int value = 0;

	public IntTextIndentOp(int initValue) {
		value = initValue;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final FormatFactory getNone() {
		return new IntSetSuffixOp(value);
	}

	@Override
	public final void applyWith(CellData2 cell, ShapeBundle bundle) {
		createFormat(cell, bundle).ensureLeftBorder().setExtent(value);
	}
}
