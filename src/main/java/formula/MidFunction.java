/*
 * MID: resultTypeFor checks the arguments before evaluation. evaluateString is then called once
 * for each argument position, and every call works on one shared TextBuffer. Position 0 appends
 * the source text, position 1 cuts it by the start value and position 2 cuts it by the length, so
 * each later position reworks the text the earlier ones left.
 */
package formula;

public final class MidFunction extends SpreadsheetFunction
{
	public MidFunction()
	{
		super(FunctionCategory.STRING, FormulaFunction._fn_mid, new StringValue("MID"),
			CellType._ct_text, NumberDataType._dt_general, 3, 3,
			new StringValue(
			"The MID() function returns the characters from the middle of a text string, given a starting position and length."));
			
				stale = true;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new MidFunction();
	}
	
	@Override
	public final CellType resultTypeFor(CellReference reference, ArgList Args, ValueList dataContext, DataTypeHolder returnType, CellError lastError)
	{
		CellType result = resultType;
		Expression operand = CurrencyData.argAt(Args, 0);
		
		if(operand instanceof AreaRef)
			result = CellType._ct_error_value;
		else if(CurrencyData.argCount(Args) == maxArgs)
		{
			Expression arg = null; int i = 1;
			
			for(; i < maxArgs; i++)
			{
				arg = CurrencyData.argAt(Args, i);
				
				if(arg.getValueType(reference, dataContext) != CellType._ct_number)
					result = CellType._ct_error_value;
				else if(FormulaFunctions.getOperandNumber(arg, reference, dataContext, lastError) < 0.0)
					result = CellType._ct_error_value;
				else
					continue;
					
				// Reached only on a failed check, which ends the loop at the first bad argument.
				break;
			}
		}
		
		if(result == CellType._ct_error_value)
			cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
		
		return result;
	}

	@Override
	final public void evaluateString(CellReference reference, Expression Parent, TextBuffer output, int top, int which, ValueList dataContext, CellError lastRefError)
	{
		// A range group is narrowed to the one cell that matches the reference before its value is
		// used.
		if(Parent instanceof CellRangeGroup)
			Parent = ((CellRangeGroup)Parent).resolveCell(reference, lastRefError);
			
		if(top == 0)
			FormulaFunctions.appendOperandValue(Parent, reference, output, dataContext, lastRefError);
		else if(top == 1)
		{
			// A missing argument counts as 0.
			double N = Parent != null ? Parent.getNumber(reference, dataContext, lastRefError) : 0.0;
			
			// rightPart gets the start minus one, raised to at least 0. A start of 3 passes 2, and
			// a start of 0 or less passes 0.
			StringValue allText = CurrencyData.rightPart(output, MathUtil.maxInt((int)N - 1, 0));
			CurrencyData.appendElc(output, allText);
			
			if(allText != null)
				allText.release();
		}
		else if(top == 2)
		{
			double N = Parent != null ? Parent.getNumber(reference, dataContext, lastRefError) : 0.0;
			
			// The length is passed as given, with negative values raised to 0.
			StringValue allText = CurrencyData.leftPart(output, MathUtil.maxInt((int)N, 0));
			CurrencyData.appendElc(output, allText);
			
			if(allText != null)
				allText.release();
		}
		else
			lastRefError.errorType = WorksheetError._wse_invalid_args;
	}
}
