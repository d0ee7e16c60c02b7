/*
 * The CONCATENATE function, whose result is computed ahead of time in onComputed. The text of each
 * argument is appended in order. A multi-cell range anywhere stops the loop and turns the cached
 * result into an invalid-value error.
 */
package formula;

public final class ConcatenateFunction extends SpreadsheetFunction {
	@Override
	public final SpreadsheetFunction createInstance() {
		return new ConcatenateFunction();
	}

	@Override
	public final void onComputed(CellReference cellRef,
			ArgList args, ValueList values) {
		this.resultType = CellType._ct_text;
		// Invalid value is the only error this function produces.
		WorksheetError error = WorksheetError._wse_invalid_value;

		TextBuffer joined = CurrencyData.newBuilder();
		CellError err = new CellError();

		int i = CurrencyData.countArgs(args);
		for (int j = 0; j < i; j++) {
			Expression argument = CurrencyData.argAt(
					args, j);
			if (FormulaFunctions.isMultiCellRange(argument, cellRef)) {
				this.resultType = CellType._ct_error_value;
				// Breaking here leaves the type set to error, so the text joined so far is thrown
				// away.
				break;
			}

			Object operand = FormulaFunctions.dereferenceOperand(argument,
					cellRef);
			// An argument that does not resolve to an operand adds nothing to the text.
			if (operand != null) {
				StringValue text = FormulaFunctions.getOperandText((Expression) operand,
						cellRef,
						TriBool._invalid_bool,
						values, err);
				CurrencyData.appendIfPresent(joined, text);
				// Each piece is released after it is appended, so the builder holds the only copy.
				if (text != null)
					text.release();
			}
		}
		if (this.resultType == CellType._ct_text)
			this.cachedResult = new TextValue(null, joined, false);
		else {
			this.cachedResult = new ErrorValue(null, error);
		}
		joined.release();
		err.release();
	}

	public ConcatenateFunction() {
		// Accepts from one argument up to Integer.MAX_VALUE arguments.
		super(
				FunctionCategory.STRING,
				FormulaFunction._fn_concatenate,
				new StringValue("CONCATENATE"),
				CellType._ct_text,
				NumberDataType._dt_general, 
				1,
				2147483647,
				new StringValue("The CONCATENATE() function joins text together."));
		this.stale = true;
	}
}
