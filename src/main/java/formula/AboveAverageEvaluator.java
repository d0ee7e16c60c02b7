/*
 * Decides whether one cell matches its parent above-average rule. Only a numeric cell whose value
 * reads without error can match: when the rule's style is enabled the value must be strictly above
 * the rule's stored average, otherwise strictly below it. The average is whatever the rule's last
 * update computed, and 0 before any update.
 */
package formula;

final class AboveAverageEvaluator extends RuleEvaluator {
	public AboveAverageEvaluator(AboveAverageRule parentRule) {
		super(parentRule);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean evaluate(SheetModel sheet, int col, int row) {
		boolean result = false;
		CellReference reference = new CellReference(sheet, col, row);
		CellError error = new CellError();
		CellData2 cell = sheet.getCell(col, row);
		// Missing and empty cells skip every check and return false. A value exactly equal to the
		// average fails both comparisons, so it never matches.
		if (cell != null && cell.getValueType() != CellType._ct_empty) {
			CellType type = cell.getValueType();
			ValueList values = CurrencyData.newDefault();
			if (type == CellType._ct_number) {
				double value = cell.getNumericValue(error);
				if (!error.isError()) {
					AboveAverageRule rule = (AboveAverageRule) this.getParent();
					// an enabled style matches values above the average, otherwise values below it
					if (value > rule.getAverage() && rule.getStyle().isEnabled()
							|| value < rule.getAverage() && !rule.getStyle().isEnabled()) {
						result = true;
					}
				}
			}

			CurrencyData.releaseList(values);
			if (values != null) {
				values.release();
			}
		}

		// Both helper objects are released on every path, whether or not the cell matched.
		reference.release();
		error.release();
		return result;
	}
}
