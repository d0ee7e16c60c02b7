/*
 * Implements the four-argument NORMDIST spreadsheet function. onComputed first checks that the
 * first three arguments read as numbers and that the standard deviation is positive, then that the
 * fourth reads too. After that it fetches the values and uses the fourth as a flag choosing the
 * cumulative value or the density. The outcome, either a number or an error value, is left in
 * cachedResult with its type in resultType.
 */
package formula;

public final class NormDistFunction extends SpreadsheetFunction
{
	public NormDistFunction()
	{
		super
		(
			FunctionCategory.STATISTICAL,
			FormulaFunction._fn_normdist,
			new StringValue("NORMDIST"),
			CellType._ct_number,
			NumberDataType._dt_general,
			4,
			4,
			new StringValue("The NORMDIST() function returns the normal distribution for the specified mean and standard deviation.")
		);
		argMode = ArgKinds.NUMERIC;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new NormDistFunction();
	}

	@Override
	public final void onComputed(CellReference ref, ArgList args, ValueList values)
	{
		// The result starts as an invalid-value error and becomes a number only once every check
		// passes.
		CellError err = new CellError();
		CellType type = CellType._ct_error_value;
		WorksheetError errorCode = WorksheetError._wse_invalid_value;
		Expression arg0 = CurrencyData.getArg(args, 0);
		Expression arg1 = CurrencyData.getArg(args, 1);
		Expression arg2 = CurrencyData.getArg(args, 2);
		Expression arg3 = CurrencyData.getArg(args, 3);

		if (FormulaFunctions.canReadAsNumber(arg0, ref, true, values, err)
				&& FormulaFunctions.canReadAsNumber(arg1, ref, true, values, err)
				&& FormulaFunctions.canReadAsNumber(arg2, ref, true, values, err))
		{
			// A zero or negative standard deviation gives the invalid-number error instead of
			// invalid-value; for example NORMDIST(1, 0, 0, TRUE) stops here, and its fourth
			// argument is never checked.
			if (FormulaFunctions.getOperandNumber(arg2, ref, values, err) > 0.0)
			{
				if (FormulaFunctions.canReadAsNumber(arg3, ref, true, values, err))
				{
					type = CellType._ct_number;
				}
			}
			else
			{
				errorCode = WorksheetError._wse_invalid_number;
			}
		}

		if (type == CellType._ct_number)
		{
			boolean shouldUseCume = FormulaFunctions.getOperandBoolean(arg3, ref, values, err);
			double x = FormulaFunctions.getOperandNumber(arg0, ref, values, err);
			double mean = FormulaFunctions.getOperandNumber(arg1, ref, values, err);
			double standardDeviation = FormulaFunctions.getOperandNumber(arg2, ref, values, err);

			// Any error raised while fetching the operands turns the result back into an
			// invalid-value error, even though the earlier checks passed.
			if (!err.isError())
			{
				// shouldUseCume picks the cumulative distribution when true and the density when
				// false.
				double normal = CurrencyData.normalDensityOrCdf(x, mean, standardDeviation, shouldUseCume);
				cachedResult = new NumericFormat(null, normal, false);
			}
			else
			{
				WorksheetError error = WorksheetError._wse_invalid_value;
				type = CellType._ct_error_value;
				cachedResult = new ErrorValue(null, error);
			}
		}
		else
		{
			cachedResult = new ErrorValue(null, errorCode);
		}

		// The type is stored before err is released, and both branches above have already set
		// cachedResult.
		resultType = type;
		err.release();
	}
}
