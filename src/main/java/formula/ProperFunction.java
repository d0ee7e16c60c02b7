package formula;

/**
 * The spreadsheet PROPER function, which takes exactly one argument. onComputed reads a
 * single-cell argument as text, capitalizes its words in a text buffer, and caches the result as a
 * text value. If the argument is a multi-cell range, the result type stays error.
 */
public final class ProperFunction extends SpreadsheetFunction
{
	public ProperFunction()
	{
		super(FunctionCategory.STRING, FormulaFunction._fn_proper, new StringValue("PROPER"), CellType._ct_text, NumberDataType._dt_general, 1, 1, new StringValue("The PROPER() function converts the first letter of each word to upper case and the rest to lower case."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new ProperFunction();
	}

	@Override
	public final void onComputed(CellReference cell, ArgList args_list, ValueList arg_stack)
	{
		WorksheetError error = WorksheetError._wse_invalid_value;
		boolean isRange = false;
		// The result type starts as error and switches to text only on the single-cell path below.
		resultType = CellType._ct_error_value;
		Expression firstChild = (Expression) CurrencyData.itemAt(args_list, 0);
		isRange = FormulaFunctions.isMultiCellRange(firstChild, cell);

		if (!isRange)
		{
			resultType = CellType._ct_text;
			Expression operand = FormulaFunctions.dereferenceOperand(firstChild, cell);
			CellError arrayCellError = new CellError();
			StringValue v;
			v = FormulaFunctions.getOperandText(operand, cell, TriBool._invalid_bool, arg_stack, arrayCellError);
			TextBuffer buf = CurrencyData.newTextBuffer(v, true);
			CurrencyData.capitalizeWords(buf);
			// The TextValue is built from buf before buf and v are released.
			cachedResult = new TextValue(null, buf, false);

			if (buf != null)
			{
				buf.release();
			}


			if (v != null)
			{
				v.release();
			}


			arrayCellError.release();
		}

		// A range argument skips the block above, so cachedResult may still be null here; in that
		// case it gets the invalid-value error.
		if (cachedResult == null)
		{
			cachedResult = new ErrorValue(null, error);
		}

	}
}
