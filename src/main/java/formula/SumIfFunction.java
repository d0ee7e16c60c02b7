package formula;

/**

	SUMIF( )
	This function sums the values that match a given criteria. Returns a numeric value.


	SYNTAX
	SUMIF( range, criteria, [sum-range] )
	range - A range of cells to test.
	criteria - Determines which cells of range are included.
	sum-range - Values to sum. Each matching cell of range selects the cell at the same offset
		from the top left cell of sum-range. Without sum-range, the matching cells of range are summed.
		Only numeric cells are added.
*/

public final class SumIfFunction extends SpreadsheetFunction {


	/**
	 * Takes two or three arguments: range, criteria and an optional sum-range.
	 */
	public SumIfFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sumif, new StringValue("SUMIF"),
			CellType._ct_number, NumberDataType._dt_general,
			2, 3,
			new StringValue("The SUMIF() function sums the values that match a given criteria."));
		stale = true;
		inlineArgs = true;
	}


	@Override
	public final SpreadsheetFunction createInstance() { return new SumIfFunction(); }


	@Override
	public final ProxyCell createEvaluator(CellReference withRef, ArgList args, int shape) {
		return new CriteriaFilter(withRef, this, args);
	} // end createEvaluator(….)


	// The two ranges take the reference mode, the criteria the value mode
	@Override
	public final int getArgMode(int i) {
		int result = ArgKinds.DEFAULT;
		if (i == 0 || i == 2) { result = ArgKinds.REFERENCE; } else { result = ArgKinds.VALUE; }
		return result;
	}


	@Override
	public final void onComputed(CellReference withRef, ArgList args, ValueList localValues) {
		// This error is used only when no numeric result gets cached below.
		WorksheetError error = WorksheetError._wse_invalid_value;
		boolean usingSumRange = false;
		Expression firstArg = (Expression) CurrencyData.argAt(args, 0);
		Expression secondArg = (Expression) CurrencyData.argAt(args, 1);
		Expression thirdArg = (Expression) CurrencyData.optionalArgAt(args, 2);
		// The range and the sum-range must each be a single cell or area reference.
		if (! (firstArg instanceof CellRef2 || firstArg instanceof AreaRef)) {
			error = WorksheetError._wse_invalid_args;
		} else if (thirdArg != null && ! (thirdArg instanceof CellRef2 || thirdArg instanceof AreaRef)) {
			error = WorksheetError._wse_invalid_args;
		} else {
			int xLeft = 0;
			int yTop = 0;
			if (thirdArg != null) {
				usingSumRange = true;
				// Only the top left cell of the sum-range is used. Its size is ignored.
				yTop = ((RefBase) thirdArg).firstRow(withRef);
				xLeft = ((RefBase) thirdArg).firstCol(withRef);
			}
			FormulaFunctions.dereferenceOperand(secondArg, withRef);
			Accumulator acc;
			int rngY, rngX;
			int rngStartY, rngStartX;
			int rngEndY, rngEndX;
			SheetModel parentSheet;
			int maxRow, maxCol;
			CellError err = new CellError();
			rngStartY = ((RefBase) firstArg).firstRow(withRef);
			rngEndY = ((RefBase) firstArg).lastRow(withRef);
			rngStartX = ((RefBase) firstArg).firstCol(withRef);
			rngEndX = ((RefBase) firstArg).lastCol(withRef);
			parentSheet = ((RefBase) firstArg).getSheet2();
			maxRow = parentSheet.getUsedRowCount();
			maxCol = parentSheet.maxColumnCount;
			// Clamping to the used rows and the column limit bounds the loop for ranges that reach
			// past the data.
			rngEndY = MathUtil.minInt(rngEndY, maxRow);
			rngEndX = MathUtil.minInt(rngEndX, maxCol);
			CriteriaFilter counter;
			Criteria criteria;
			// The criteria come from the full argument list and are shared by every tested cell.
			counter = new CriteriaFilter(withRef, this, args);
			acc = new Accumulator((double) 0.0);
			criteria = counter.result;
			for (rngY = rngStartY; rngY <= rngEndY; rngY++) {
				for (rngX = rngStartX; rngX <= rngEndX; rngX++) {
					// The sum cell keeps the tested cell's offset. For example, row offset 2 in
					// the range with yTop 10 reads row 12.
					accumulateCell(parentSheet, withRef, criteria, rngY, rngX, usingSumRange,
						yTop + rngY - rngStartY, xLeft + rngX - rngStartX, acc, localValues, err);
				} // end for each cell in row
			} // end for each row in range
			// Any error raised while reading numbers replaces the total.
			if (! err.isError()) {
				cachedResult = new NumericFormat(null, acc.total, false);
			} else {
				error = err.errorType;
			}
			counter.release();
			err.release();
		}
		if (cachedResult == null) {
			cachedResult = new ErrorValue(null, error);
		}
		resultType =  cachedResult.getValueType(withRef, localValues);
	} // end onComputed(….)


	// Adds the numeric value at the sum position when the tested cell matches the criteria.
	private static void accumulateCell(SheetModel targetSheet,
		CellReference templateRef, Criteria test, int rowIndex, int columnIndex,
		boolean usingSumRange, int sumRowIndex, int sumColumnIndex,
		Accumulator acc, ValueList localValues, CellError err) {
		boolean isMatch;
		CellRef2 cellRef, sumRef;
		cellRef = new CellRef2(null, targetSheet, false, columnIndex, rowIndex, true, true, false);
		isMatch = test.matches(templateRef, cellRef, localValues);
		if (isMatch) {
			if (usingSumRange) {
				sumRef = new CellRef2(null, targetSheet, false, sumColumnIndex, sumRowIndex, true, true, false);
			} else {
				sumRef = cellRef;
			}
			// Non-numeric sum cells add 0 and do not fail the function.
			acc.total += sumRef.getValueType(templateRef, localValues) == CellType._ct_number
				? sumRef.getNumeric(templateRef, localValues, err)
				: (double) 0.0;
			// Without a sum-range, sumRef is cellRef, so it is released only once, below.
			if (sumRef != null && sumRef != cellRef) { sumRef.release(); }
		}
		cellRef.release();
	} // end accumulateCell(….)


} // class
