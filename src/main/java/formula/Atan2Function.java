package formula;

/**
 * ATAN2(x_num, y_num): the angle in radians, between -pi and pi, of the point (x, y).
 */
public final class Atan2Function extends SpreadsheetFunction {

	public Atan2Function() {
		super(FunctionCategory.TRIGONOMETRIC, FormulaFunction._fn_atan2, new StringValue("ATAN2"), CellType._ct_number,
				NumberDataType._dt_general, 2, 2,
				new StringValue("The ATAN2() function returns the arctangent of the specified x- and y-coordinates."));
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new Atan2Function(); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		CellError error = new CellError();
		double x = AddressFunction.number(args, 0, cellRef, values, error, 0);
		double y = AddressFunction.number(args, 1, cellRef, values, error, 0);
		if (!error.isError() && x == 0 && y == 0) {
			error.errorType = WorksheetError._wse_div_by_zero;
		}
		cachedResult = error.isError() ? new ErrorValue(null, error.errorType) : new NumericFormat(null, Math.atan2(y, x), false);
		resultType = cachedResult.getValueType(cellRef, values);
		error.release();
	}
}
