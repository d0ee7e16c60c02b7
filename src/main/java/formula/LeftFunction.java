/*
 * Implements LEFT with one or two arguments. resultTypeFor checks the arguments and caches an
 * invalid-value error when they fail. evaluateString is then called once per argument position to
 * build the text and cut its start.
 */
package formula;

public final class LeftFunction extends SpreadsheetFunction {
	public LeftFunction() {
		super(FunctionCategory.STRING, FormulaFunction._fn_left, new StringValue("LEFT"), CellType._ct_text, NumberDataType._dt_general, 1, 2, new StringValue("The LEFT() function returns the specified number of characters from the start of a text string."));
		this.stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new LeftFunction(); }
	@Override
	public final CellType resultTypeFor(CellReference ref, ArgList args, ValueList context, DataTypeHolder types, CellError error) {
		CellType type = CellType._ct_text;
		if ((CurrencyData.countArgs(args) >= this.minArgs)
			&& (CurrencyData.countArgs(args) <= this.maxArgs)) {
			// A range as the text argument, or a count that is not a number or is negative, makes
			// the result an error.
			if (CurrencyData.argAt(args, 0) instanceof AreaRef) {
				type = CellType._ct_error_value;
			} else if (CurrencyData.countArgs(args) == this.maxArgs) {
				Expression expr = CurrencyData.argAt(args, 1);
				if (expr.getValueType(ref, context) == CellType._ct_number) {
					double doub = FormulaFunctions.getOperandNumber(expr, ref, context, error);
					if (doub < 0) type = CellType._ct_error_value;
				} else type = CellType._ct_error_value;
			}
		} else type = CellType._ct_error_value;
		if (type == CellType._ct_error_value) {
			this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
		}

		return type;
	}
	@Override
	public final void evaluateString(CellReference ref, Expression expr, TextBuffer builder, int position, int length, ValueList context, CellError error) {
		double number = 0;
		boolean evaluate = true;
		if (expr instanceof CellRangeGroup) expr = ((CellRangeGroup)expr).resolveCell(ref, error);
		// Position 0 appends the text; with only one argument the count defaults to 1, so "hello"
		// yields "h".
		if (position == 0) {
			FormulaFunctions.appendOperandValue(expr, ref, builder, context, error);
			number = 1;
			// with a count argument still to come, the cut waits for it
			if (length != 1) evaluate = false;
		} else if (position == 1) {
			number = expr != null ? expr.getNumber(ref, context, error) : 0;
			// The count is truncated and clamped at zero, so 3.7 becomes 3 and "hello" yields
			// "hel".
			number = MathUtil.maxInt((int)number, 0);
		}
		else { error.errorType = WorksheetError._wse_invalid_args; evaluate = false; }
		if (evaluate) {
			// leftPart takes the first number characters of the builder's text; the part it
			// returns is released after being appended.
			StringValue source = CurrencyData.leftPart(builder, (int)number);
			CurrencyData.appendElc(builder, source);
			if (source != null) {
				source.release();
				source = null;
			}
		}
	}
}
