/*
 * Sets the value of the left border of the created format to the stored integer. getNone pairs it
 * with IntSetPrefixOp, which sets the right border's value.
 */
package formula;

final class IntIndentOp extends FormatFactory {
	private int value = 0;

	public IntIndentOp(int initValue) {
		value = initValue;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final FormatFactory getNone() {
		return new IntSetPrefixOp(value);
	}

	@Override
	public final void applyWith(CellData2 cell, ShapeBundle bundle) {
		createFormat(cell, bundle).ensureLeftBorder().setValue(value);
	}
}
