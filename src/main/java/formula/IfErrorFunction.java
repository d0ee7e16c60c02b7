/*
 * Defines IFERROR with exactly two arguments. onComputed checks the value type of the first
 * argument. If that type is not an error value, the first argument's value is cached. Otherwise
 * the second argument's value is cached. The type of the cached value is stored in resultType.
 */
package formula;

public final class IfErrorFunction
	extends SpreadsheetFunction
{
	public IfErrorFunction()
	{
		super(FunctionCategory.LOGICAL, FormulaFunction._fn_if_error, new StringValue("IFERROR"), CellType._ct_invalid, NumberDataType._dt_general, 2, 2,
			new StringValue("The IFERROR() function returns the first argument if it is not an error and the second argument otherwise."));

		stale = true;
		inlineArgs = true;
		ignoreCircular = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new IfErrorFunction();
	}

	@Override
	public final ProxyCell createEvaluator(final CellReference cell_ref, final ArgList args, final int eval_args)
	{
		return new IfErrorArgumentEvaluator(this, args);
	}

	@Override
	public final void onComputed(final CellReference cell_ref, final ArgList args, final ValueList worksheet_values)
	{
		Expression value = CurrencyData.argAt(args, 0);
		Expression valueIfError = CurrencyData.argAt(args, 1);

		// A missing first argument counts as empty, which is not an error, so the result becomes a
		// zero number.
		CellType valueType = (value != null
			? value.getValueType(cell_ref, worksheet_values)
			: CellType._ct_empty);

		if (valueType != CellType._ct_error_value)
		{
			cachedResult =
				(value != null
					? value.getArrayValue(cell_ref, worksheet_values, (TruthScope)null)
					: new NumericFormat(null, 0d, false)
				);
		}
		else
		{
			// A missing second argument turns an error into a zero number instead of an error.
			cachedResult =
				(valueIfError != null
					? valueIfError.getArrayValue(cell_ref, worksheet_values, (TruthScope)null)
					: new NumericFormat(null, 0d, false)
				);
		}

		resultType = (cachedResult != null
			? cachedResult.getValueType(cell_ref, worksheet_values)
			: CellType._ct_empty
		);
	}

}
