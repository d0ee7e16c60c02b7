package formula;

/**
 * ERROR.TYPE(error_val): the number of an error value, 1 #NULL!, 2 #DIV/0!, 3 #VALUE!, 4 #REF!,
 * 5 #NAME?, 6 #NUM!, 7 #N/A, 8 #GETTING_DATA; #N/A when the value is no error.
 */
public final class ErrorTypeFunction extends SpreadsheetFunction {

	private static final WorksheetError[] ORDER = {WorksheetError._wse_null, WorksheetError._wse_div_by_zero,
			WorksheetError._wse_invalid_value, WorksheetError._wse_invalid_ref, WorksheetError._wse_name,
			WorksheetError._wse_invalid_number, WorksheetError._wse_n_a, WorksheetError._wse_getting_data};

	public ErrorTypeFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_error_type, new StringValue("ERROR.TYPE"), CellType._ct_number,
				NumberDataType._dt_general, 1, 1,
				new StringValue("The ERROR.TYPE() function returns a number corresponding to an error value."));
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new ErrorTypeFunction(); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		Expression arg = args != null && args.size16() > 0 ? (Expression) args.get2(0) : null;
		arg = FormulaFunctions.dereferenceOperand(arg, cellRef);
		int number = 0;
		if (FormulaFunctions.getOperandType(arg, cellRef, values) == CellType._ct_error_value) {
			WorksheetError kind = arg.getError(cellRef, values);
			for (int i = 0; i < ORDER.length; i++) {
				if (ORDER[i] == kind) number = i + 1;
			}
		}
		cachedResult = number > 0 ? new NumericFormat(null, number, false) : new ErrorValue(null, WorksheetError._wse_n_a);
		resultType = cachedResult.getValueType(cellRef, values);
	}
}
