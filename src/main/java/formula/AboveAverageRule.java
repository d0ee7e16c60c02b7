/*
 * Holds an above-average rule: update scans every cell of each range in the rule's data, adds up
 * the numeric cells that read without error, and stores their mean. The evaluator built by
 * createChild compares each cell against that mean, and the style's enabled flag picks above or
 * below. Recalculation suspension is switched on for the scan and then set back.
 */
package formula;

final class AboveAverageRule extends FormatRule2 {
	private EnabledHolder style = null;
	private double average = 0.0D;

	public final void setStyle(EnabledHolder style) {
		this.style = style;
	}

	public final EnabledHolder getStyle() {
		return this.style;
	}

	public final double getAverage() {
		return this.average;
	}

	public AboveAverageRule() {
	}

	@Override
	public final void onReleased() {
		this.style = null;
	}

	@Override
	public final void update(SheetModel sheet, int col, int row, boolean flag) {
		double sum = 0.0D;
		int count = 0;
		CellError error = new CellError();
		// The flag returned here is handed back after the scan, so the sheet's earlier setting is
		// put back.
		boolean suspended = sheet.isRecalcSuspended(true);
		ValueList values = CurrencyData.newDefault();
		int rangeCount = CurrencyData.sizeOf((ArgList) this.getData());

		for (int rangeIndex = 0; rangeIndex < rangeCount; ++rangeIndex) {
			CellRangeRef range = (CellRangeRef) CurrencyData.elementAt(this.getData(), rangeIndex);

			for (int cellCol = range.startCol; cellCol <= range.endCol; cellCol++) {
				for (int cellRow = range.startRow; cellRow <= range.endRow; ++cellRow) {
					CellData2 cell = sheet.getCell(cellCol, cellRow);
					CellReference reference = new CellReference(sheet, cellCol, cellRow);
					// Only number cells count; text, error and empty cells add nothing to the sum
					// or the count.
					if (cell != null && cell.getValueType() != CellType._ct_empty && cell.getValueType() == CellType._ct_number) {
						double value = cell.getNumericValue(error);
						if (!error.isError()) {
							sum += value;
							++count;
						} else {
							// The shared error object is reset so one failed read does not make
							// every later cell look failed; that cell stays out of both sum and
							// count.
							error.errorType = WorksheetError._wse_no_error;
						}
					}

					reference.release();
				}
			}
		}

		if (values != null) {
			values.release();
		}

		sheet.isRecalcSuspended(suspended);
		error.release();
		// Example: values 2, 4 and 9 give 15 / 3 = 5. When no cell counts, 0.0 / 0 is NaN, and
		// every comparison the evaluator makes against NaN is false.
		this.average = sum / count;
	}

	@Override
	public final ShapeHolderContainer getRenderStyle() {
		// setStyle must have been called before this.
		return this.style.getTarget();
	}

	@Override
	public final ChildNode createChild() {
		this.child = new AboveAverageEvaluator(this);
		return this.child;
	}
}
