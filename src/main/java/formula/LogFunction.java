package formula;

/**
 * LOG(number, [base]): the logarithm of number to base, 10 when base is left out.
 */
public final class LogFunction extends SpreadsheetFunction {

	public LogFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_log, new StringValue("LOG"), CellType._ct_number,
				NumberDataType._dt_general, 1, 2,
				new StringValue("The LOG() function returns the logarithm of a number to the base you specify."));
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new LogFunction(); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		CellError error = new CellError();
		double number = AddressFunction.number(args, 0, cellRef, values, error, 0);
		double base = AddressFunction.number(args, 1, cellRef, values, error, 10);
		if (!error.isError() && (number <= 0 || base <= 0 || base == 1)) {
			error.errorType = base == 1 ? WorksheetError._wse_div_by_zero : WorksheetError._wse_invalid_number;
		}
		cachedResult = error.isError() ? new ErrorValue(null, error.errorType)
				: new NumericFormat(null, Math.log(number) / Math.log(base), false);
		resultType = cachedResult.getValueType(cellRef, values);
		error.release();
	}
}
