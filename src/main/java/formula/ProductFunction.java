package formula;

/**
 * The spreadsheet PRODUCT function, taking one or more numeric arguments. evaluateNumeric is
 * called once per argument with its index, and folds each operand's number into the accumulator's
 * running total. resultTypeFor defers to the shared result-type computation, and evaluateError
 * reports an invalid-value error.
 */
public final class ProductFunction extends SpreadsheetFunction
{
	public ProductFunction()
	{
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_product, new StringValue("PRODUCT"), CellType._ct_number, NumberDataType._dt_general, 1, Integer.MAX_VALUE, new StringValue("The PRODUCT() function multiplies all the numbers given as arguments."));
		stale = false;
		inlineArgs = false;
		argMode = ArgKinds.NUMERIC;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new ProductFunction();
	}

	@Override
	public final void evaluateNumeric(CellReference cell, Expression arg, Accumulator accumulator, int argIndex, int setSize, ProxyCell proxies, ValueList chain, CellError error)
	{
		double number;
		number = FormulaFunctions.getOperandNumber(arg, cell, chain, error);

		// The first argument seeds the total instead of multiplying it, so no starting value of 1
		// is needed. For example, arguments 2, 3 and 4 give 2, then 6, then 24.
		if (argIndex == 0)
		{
			if (accumulator != null)
				accumulator.total = number;
		}
		else if (accumulator != null)
			accumulator.total = number * accumulator.total;
	}

	@Override
	public final CellType resultTypeFor(CellReference cell, ArgList args_list, ValueList arg_stack, DataTypeHolder dataTypeHolder, CellError error)
	{
		CellType result = CellType._ct_error_value;
		result = computeResultType(cell, args_list, arg_stack, error);
		return result;
	}

	@Override
	public final void evaluateError(CellReference cell, Expression arg, ErrorHolder errorHolder, int argIndex, int setSize, ProxyCell proxyCell, ValueList chain, CellError arrError)
	{
		// The error reported is always invalid value, whatever the argument; nothing is stored
		// when errorHolder is null.
		WorksheetError result = WorksheetError._wse_invalid_value;

		if (errorHolder != null)
			errorHolder.error = result;
	}
}
