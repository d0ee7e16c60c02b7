/*
 * Conditional-format rule that derives a numeric threshold from the numbers in its ranges. update
 * runs with recalculation suspended and collects every numeric cell that reads without error,
 * clipping rows to the used row count. It sorts the values ascending and picks one at a rank taken
 * from params, either as a count or as a percentage. getRenderStyle returns the params' target,
 * and createChild builds a ThresholdFilter2 around this rule.
 */
package formula;

import java.util.Arrays;

final class Top10Rule extends FormatRule2 {

	private EffectSettings params = null;
	public final void setParams(EffectSettings params) { this.params = params; }
	public final EffectSettings getParams() { return this.params; }
	
	/**
	 * Last computed threshold; it keeps its previous value when update finds no numbers.
	 */
	private double threshold = 0.0D;
	public final double getThreshold() { return this.threshold; }
	
	public Top10Rule() {
		
	}
	
	@Override
	public final void onReleased() {
		
		this.params = null;
	}

	@Override
	public final void update(SheetModel sheet, int col, int row, boolean newEntry) {
		
		int valuesCount = 0;

		// Grows by doubling, from 16 to 32 to 64 and so on, whenever index reaches the length.
		double[] values = new double[16];
		
		int index = 0;

		CellError error = new CellError();
		
		// The value returned here is passed back after the scan to restore the earlier suspension
		// state.
		boolean flag = sheet.isRecalcSuspended(true);
		
		int maxRuleIndex = CurrencyData.sizeOf(getData());
		
		for (int k = 0; k < maxRuleIndex; k++) {
			
			CellRangeRef range = (CellRangeRef)CurrencyData.itemOf(getData(), k);
			int maxRowNum = MathUtil.minInt(range.endRow, sheet.getUsedRowCount());
			
			for (int colNum = range.startCol; colNum <= range.endCol; colNum++) {
				for (int rowNum = range.startRow; rowNum <= maxRowNum; rowNum++) {
					
					CellData2 cell = sheet.getCell(colNum, rowNum);
					CellReference cellRef = new CellReference(sheet, colNum, rowNum);
					
					if (cell != null && cell.getValueType() != CellType._ct_empty) {
						
						CellType cellType = cell.getValueType();
						
						ValueList buf = CurrencyData.newDefault();
						
						if (cellType == CellType._ct_number) {
							
							double value = cell.getNumberValue(error);
							if (!error.isError()) {
								
								if (index == values.length) {
									values = Arrays.copyOf(values, values.length * 2);
								}
								values[index] = value;
								index++;
								
							}
							else {
	
								// The error is reset so the next numeric cell starts from no
								// error.
								error.errorType = WorksheetError._wse_no_error;							
							}
						}
						
						CurrencyData.discardList(buf);
						if (buf != null) {
							buf.release();
						}
					}
					
					cellRef.release();					
				}
			}
		}
		
		sheet.isRecalcSuspended(flag);
		
		valuesCount = index;
		
		// Sorts the first valuesCount entries ascending; with no values the bounds are 0 and -1.
		CurrencyData.quickSortDoubles(values, 0, valuesCount - 1);
		
		error.release();
		
		EffectSettings params = this.params;
		
		// When isVisible is false, the index is a count clamped to valuesCount and made
		// zero-based: 3 of 10 values gives 2. When true, it is a percentage: 25 percent of 10
		// values gives 2.5, truncated to 2, then 1.
		int order = params.getIndex();
		if (!params.isVisible()) {
			
			if (order > valuesCount) {
				order = valuesCount;
			}
			
			order = order - 1;
		}
		else {
			
			order = (int)((order * (double)valuesCount) / 100.0D);
			
			if (order > 0) {
				order = order - 1;
			}
		}
		
		if (valuesCount > 0) {
			
			// A count of 0 leaves order at -1, which is raised to 0 here.
			if (order < 0) {
				order = 0;
			}
			if (order > valuesCount - 1) {
				order = valuesCount - 1;
			}
			
			// With isLocked false the rank counts from the top: order 2 of 10 values picks
			// values[7], the third largest. With it true, it picks values[2], the third smallest.
			this.threshold = values[!params.isLocked() ? valuesCount - 1 - order : order];
		}
	}

	@Override
	public final ShapeHolderContainer getRenderStyle() {

		// Requires params to have been set, since the style is read from its target.
		return this.params.getTarget();
	}

	@Override
	public final ChildNode createChild() {
		
		this.child = new ThresholdFilter2(this);
		return this.child;
	}

}
