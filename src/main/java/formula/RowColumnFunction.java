package formula;

/**
 * ROW([reference]) and COLUMN([reference]): the 1-based row or column number of the reference's
 * first cell, or of the formula's own cell when no reference is given.
 */
public final class RowColumnFunction extends SpreadsheetFunction {

	public RowColumnFunction(FormulaFunction which) {
		super(FunctionCategory.LOOKUP_AND_REFERENCE, which, new StringValue(which == FormulaFunction._fn_row ? "ROW" : "COLUMN"),
				CellType._ct_number, NumberDataType._dt_general, 0, 1,
				new StringValue(which == FormulaFunction._fn_row
						? "The ROW() function returns the row number of a reference."
						: "The COLUMN() function returns the column number of a reference."));
		argMode = ArgKinds.PASS_THROUGH;
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new RowColumnFunction(functionName); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		boolean row = functionName == FormulaFunction._fn_row;
		Expression arg = args != null && args.size16() > 0 ? (Expression) args.get2(0) : null;
		if (arg instanceof RefBase) {
			RefBase ref = (RefBase) arg;
			cachedResult = ((RefBase) arg).isValid()
					? new NumericFormat(null, (row ? ref.firstRow(cellRef) : ref.firstCol(cellRef)) + 1, false)
					: new ErrorValue(null, WorksheetError._wse_invalid_ref);
		} else if (arg == null && cellRef != null) {
			// The cell reference holds the column in row and the row in column.
			cachedResult = new NumericFormat(null, (row ? cellRef.column : cellRef.row) + 1, false);
		} else {
			cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
		}
		resultType = cachedResult.getValueType(cellRef, values);
	}
}
