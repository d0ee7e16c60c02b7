/*
 * Implements LEN with one argument. resultTypeFor rejects a wrong argument count or a range
 * argument. evaluateNumeric turns the text of the argument into its length.
 */
package formula;

public final class LenFunction extends SpreadsheetFunction {
	public LenFunction() {
		super(FunctionCategory.STRING, FormulaFunction._fn_len, new StringValue("LEN"), CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue("The LEN() function returns the length of the text argument."));
		this.stale = true;
	}
	@Override
	public final SpreadsheetFunction createInstance() { return new LenFunction(); }
	@Override
	public final CellType resultTypeFor(CellReference ref, ArgList args, ValueList context, DataTypeHolder types, CellError error) {
		CellType type = this.resultType;
		if ((CurrencyData.countArgs(args) >= this.minArgs)
			&& (CurrencyData.countArgs(args) <= this.maxArgs)) {
			type = !(CurrencyData.argAt(args, 0) instanceof AreaRef) ? type : CellType._ct_error_value;
		} else type = CellType._ct_error_value;

		return type;
	}
	@Override
	public final void evaluateNumeric(CellReference ref, Expression expr, Accumulator accum, int position, int length, ProxyCell inRange, ValueList context, CellError error) {
		int aggregate = 0;
		TextBuffer builder = null;
		// Only position 0 with an expression is accepted. The text is built into a temporary
		// builder, and its length, e.g. 3 for "abc", goes into accum.total when accum is given;
		// the builder is then released.
		if (position == 0 && expr != null) {
			builder = CurrencyData.newBuilder();
			FormulaFunctions.appendOperandValue(expr, ref, builder, context, error);
			aggregate = CurrencyData.lengthOrZero(builder);
			builder.release();
			if (accum != null) accum.total = aggregate;
		} else error.errorType = WorksheetError._wse_invalid_args;
	}
}
