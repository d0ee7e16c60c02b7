/*
 * Implements FIXED, which rounds a number to a count of decimals and returns it as text. The text
 * has grouping separators unless the third argument is true. onComputed starts from an
 * invalid-value error, reads the three arguments, and delegates rounding and formatting to
 * formatFixed. It caches a TextValue on success and otherwise an ErrorValue, carrying the argument
 * error's type when reading one failed. resultType is then taken from the cached value.
 */
package formula;

public final class FixedFunction extends SpreadsheetFunction {

	public FixedFunction() {

		super(FunctionCategory.STRING, FormulaFunction._fn_fixed, new StringValue(
				"FIXED"), CellType._ct_text, NumberDataType._dt_general, 1, 3,
				new StringValue(
						"The FIXED() function rounds a number to the specified number of decimals, formats the number in decimal format using a period and commas, and returns the result as text."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new FixedFunction();
	}

	@Override
	public final ProxyCell createEvaluator(CellReference ref, ArgList args, int tt) {
		return new FunctionResult(this, args);
	}

	@Override
	public final void onComputed(CellReference ref, ArgList args, ValueList ft) {

		WorksheetError errCode = WorksheetError._wse_invalid_value;

		/*
		 * The arguments.
		 */
		Expression oprd = null, decimals = null, noCommas = null;
		oprd = CurrencyData.itemAt(args, 0);
		decimals = CurrencyData.optionalItemAt(args, 1);
		noCommas = CurrencyData.optionalItemAt(args, 2);

		// True only when the call has a single argument, which selects the default of 2 decimals.
		boolean number = decimals == null && CurrencyData.countOf(args) < 2;
		/*
		 * A multi-cell range in any argument leaves the error.
		 */
		if (!FormulaFunctions.isMultiCellRange(oprd, ref) && !FormulaFunctions.isMultiCellRange(decimals, ref)
				&& !FormulaFunctions.isMultiCellRange(noCommas, ref)) {

			oprd = FormulaFunctions.dereferenceOperand(oprd, ref);
			decimals = FormulaFunctions.dereferenceOperand(decimals, ref);
			noCommas = FormulaFunctions.dereferenceOperand(noCommas, ref);
			CellError err = new CellError();

			/*
			 * Goes on only when no argument is an error or of a type that does not fit.
			 */
			boolean flag;
			if (FormulaFunctions.canReadAsNumber(oprd, ref, true, ft, err)
					&& FormulaFunctions.canReadAsNumber(decimals, ref, true, ft, err)
					&& FormulaFunctions.operandMatchesBoolean(noCommas, ref, ft, err)) {
				/*
				 * The argument values.
				 */
				double num = FormulaFunctions.getOperandNumber(oprd, ref, ft, err);
				// Example: FIXED(x) uses 2 decimals, while a second argument slot that yields null
				// uses 0.
				int dec = (int) (decimals != null ? decimals.getNumber(ref, ft, err) : number ? 2 : 0);
				flag = FormulaFunctions.getOperandBoolean(noCommas, ref, ft, err);

				StringValue tmp = formatFixed(num, dec, flag);
				// Reading an argument may have set err; its error type then replaces the
				// invalid-value code.
				if (!err.isError()) {
					cachedResult = new TextValue(null, tmp, false);
				} else {
					errCode = err.errorType;
				}
				if (tmp != null)
					tmp.release();
			}
			// Release the error holder.
			err.release();
		}
		if (cachedResult == null) {
			cachedResult = new ErrorValue(null, errCode);
		}
		resultType = cachedResult.getValueType(ref, ft);
	}

	/**
	 * Formats the number with dec decimals, and with thousands separators unless noCommas is set.
	 */
	private static StringValue formatFixed(double x, int dec, boolean noCommas) {

		TextBuffer str = new TextBuffer();
		StringValue form;
		// Template that the decimal count fills in, so dec 2 yields the format %.2f and the other
		// branch yields %.0f.
		StringValue tmpForm = new StringValue("%%.%.0ff");
		StringValue output = new StringValue();

		// With positive decimals the value is rounded to that many places; otherwise it is rounded
		// to a power of ten.
		if (dec > 0) {
			x = CurrencyData.roundDecimal(x, dec);
			form = output.setFormattedFrom(tmpForm, new Object[] { Double.valueOf(dec) });
		} else {
			// Example: dec -2 and x 1234.5 give 12.345, which rounds to 12, times 100 is 1200; dec
			// 0 rounds to a whole number.
			x = CurrencyData.roundDecimal(x / MathUtil.pow(10.0, dec * (-1)), 0) * MathUtil.pow(10.0, dec * (-1));
			form = output.setFormattedFrom(tmpForm, new Object[] { Double.valueOf(0) });
		}

		str = (TextBuffer) str.setFormattedFrom(form, new Object[] { Double.valueOf(x) });

		// Release the format.
		if (form != null)
			form.release();

		/*
		 * Deal with COMMA
		 */
		if (!noCommas) {
			/*
			 * find decimal dot
			 */
			StringValue intStr = null, decStr = null;
			// Splits at the period produced by the format; without one, the whole text is the
			// integer part.
			ByteRange2 found = str.findFirst(new StringValue("."));
			if (found.length > 0) {
				// have .00
				intStr = str.substringTo(found.start);
				decStr = str.substringFrom(found.start + 1);
			} else {
				intStr = str;
			}
			int len = CurrencyData.lengthOrZero(intStr);

			TextBuffer _str = CurrencyData.newBuilder();

			// Walks the integer digits from right to left, prepending each one. Before every
			// fourth character a separator is added, unless that character is the minus sign.
			// Example: -1234567 becomes -1,234,567, and -123 stays -123.
			int count = 0;// digits since the last separator
			// build integer part with ','
			for (int i = len - 1; i >= 0; i--) {
				char ch = intStr.charAt(i);
				count++;
				if (count == 4) {
					if (ch != '-') {
						CurrencyData.prependChar(_str, CurrencyData.groupingSeparator);
						count = 1;
					}
				}
				CurrencyData.prependChar(_str, ch);
			}

			// Only this path turns the period into CurrencyData.decimalSeparator; with noCommas
			// set, the formatted text is returned with its period.
			if (decStr != null) {
				CurrencyData.appendChar(_str, CurrencyData.decimalSeparator);
				CurrencyData.appendIfPresent(_str, decStr);
			}
			
			if(str != null)
				str.release();
			str =_str;
		}

		return str;
	}

}
