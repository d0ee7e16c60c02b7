package formula;

/**
 * ADDRESS(row, column, [abs_num], [a1], [sheet_text]): the text of a cell address. abs_num 1 is
 * $A$1, 2 A$1, 3 $A1, 4 A1; a1 FALSE gives the R1C1 form.
 */
public final class AddressFunction extends SpreadsheetFunction {

	public AddressFunction() {
		super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_address, new StringValue("ADDRESS"), CellType._ct_text,
				NumberDataType._dt_general, 2, 5,
				new StringValue("The ADDRESS() function returns a cell address as text, from the row and column numbers."));
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new AddressFunction(); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		CellError error = new CellError();
		int count = args != null ? args.size16() : 0;
		int row = (int) number(args, 0, cellRef, values, error, 0);
		int col = (int) number(args, 1, cellRef, values, error, 0);
		int abs = (int) number(args, 2, cellRef, values, error, 1);
		boolean a1 = count < 4 || args.get2(3) == null
				|| FormulaFunctions.getOperandBoolean(FormulaFunctions.dereferenceOperand((Expression) args.get2(3), cellRef), cellRef, values, error);
		StringValue sheet = count > 4 && args.get2(4) != null
				? FormulaFunctions.getOperandText(FormulaFunctions.dereferenceOperand((Expression) args.get2(4), cellRef), cellRef, TriBool._invalid_bool, values, error)
				: null;
		if (!error.isError() && (row < 1 || col < 1 || abs < 1 || abs > 4)) {
			error.errorType = WorksheetError._wse_invalid_value;
		}
		if (error.isError()) {
			cachedResult = new ErrorValue(null, error.errorType);
		} else {
			boolean absRow = abs == 1 || abs == 2;
			boolean absCol = abs == 1 || abs == 3;
			StringBuilder text = new StringBuilder();
			if (sheet != null && sheet.length() > 0) {
				StringValue quoted = FormulaFunctions.quoteSheetName(sheet);
				text.append(quoted.toString()).append('!');
				quoted.release();
			}
			if (a1) {
				StringBuilder letters = new StringBuilder();
				for (int c = col; c > 0; c = (c - 1) / 26) letters.insert(0, (char) ('A' + (c - 1) % 26));
				text.append(absCol ? "$" : "").append(letters).append(absRow ? "$" : "").append(row);
			} else {
				text.append('R').append(absRow ? String.valueOf(row) : "[" + row + "]")
						.append('C').append(absCol ? String.valueOf(col) : "[" + col + "]");
			}
			cachedResult = new TextValue(null, new StringValue(text.toString()), false);
		}
		if (sheet != null) sheet.release();
		resultType = cachedResult.getValueType(cellRef, values);
		error.release();
	}

	// The argument at index as a number, or fallback when it is missing. Text that does not read
	// as a number and error values are reported through error.
	static double number(ArgList args, int index, CellReference cellRef, ValueList values, CellError error, double fallback) {
		Expression arg = args != null && index < args.size16() ? (Expression) args.get2(index) : null;
		if (arg == null || error.isError()) return fallback;
		arg = FormulaFunctions.dereferenceOperand(arg, cellRef);
		CellType type = FormulaFunctions.getOperandType(arg, cellRef, values);
		if (type == CellType._ct_error_value) {
			error.errorType = arg.getError(cellRef, values);
			return fallback;
		}
		if (type == CellType._ct_text && !FormulaFunctions.canReadAsNumber(arg, cellRef, true, values, error)) {
			error.errorType = WorksheetError._wse_invalid_value;
			return fallback;
		}
		return FormulaFunctions.getOperandNumber(arg, cellRef, values, error);
	}
}
