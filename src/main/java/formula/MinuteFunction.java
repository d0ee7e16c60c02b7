/*
 * MINUTE: resultTypeFor rejects an area or non-numeric operand with the invalid-value error before
 * evaluation. evaluateNumeric then reads the operand as a date and stores its minute in the
 * accumulator's total.
 */
package formula;

public final class MinuteFunction extends SpreadsheetFunction
{
	public MinuteFunction()
	{
		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_minute, new StringValue("MINUTE"),
			CellType._ct_number, NumberDataType._dt_general, 1, 1,
			new StringValue("The MINUTE() function returns the minute of the date argument."));

				stale = true;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new MinuteFunction();
	}

	@Override
	final public CellType resultTypeFor(CellReference reference, ArgList Args, ValueList dataContext, DataTypeHolder returnType, CellError lastError)
	{
		CellType result = resultType;
		Expression operand = CurrencyData.argAt(Args, 0);
		
		if(operand instanceof AreaRef)
			result = CellType._ct_error_value;
		else if(operand.getValueType(reference, dataContext) != CellType._ct_number)
			result = CellType._ct_error_value;
		
		if(result == CellType._ct_error_value)
			cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
		
		return result;
	}
	
	@Override
	final public void evaluateNumeric(CellReference reference, Expression Val, Accumulator operator, int top, int which, ProxyCell evaluator, ValueList dataContext, CellError lastRefError)
	{
		// Only argument position 1 is accepted; a null value or any other position sets
		// invalid_args.
		if(Val == null || which != 1)
			lastRefError.errorType = WorksheetError._wse_invalid_args;
		else if(Val.getValueType(reference, dataContext) == CellType._ct_number)
		{
			// When no date can be read, the total is set to 0 rather than an error.
			DateValue dv = Val.getDirectValue(reference, dataContext, lastRefError);
			
			if(dv != null)
			{
				// With no accumulator, nothing is stored, but the date is still released.
				if(operator != null)
					operator.total = CurrencyData.getMinute(dv, true);
				
				if(dv != null)
    				dv.release();
			}
			else if(operator != null)
				operator.total = 0.0; 
		}
		else
			lastRefError.errorType = WorksheetError._wse_invalid_args;
	}
}
