/*
 * Computes MAX over any mix of area references, range groups, single-cell references and direct
 * values. Each argument kind has its own branch, but all of them feed one running maximum and one
 * error slot, and the first error found stops the scan of later arguments. The result is cached as
 * a number or as an ErrorValue, and resultType is read from it. When no value is counted, the
 * result is 0.
 */
package formula;

public class MaxFunction extends SpreadsheetFunction
{
	/**
	 * When true, cells from area and single-cell references whose type is not number, empty, text
	 * or error are also read as numbers.
	 */
	public boolean includeLogicalValues;
	
	public MaxFunction()
	{
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_max, new StringValue("MAX"),
			CellType._ct_number, NumberDataType._dt_general, 1, Integer.MAX_VALUE, new StringValue(
			"The MAX() function returns the largest value in a set of values. " +
				"Ignores logical values and text."));
			
				stale = true;
	    	argMode = ArgKinds._ak_multiple;
				stale = false;
				includeLogicalValues = false;
	}

	/**
	 * Lets a subclass or caller supply its own identifier, name and hint while keeping MAX's
	 * argument limits and evaluation.
	 */
	public MaxFunction(FormulaFunction identifier, StringValue functionName, StringValue functionHint)
	{
		super(FunctionCategory.MATHEMATICAL, identifier, functionName, CellType._ct_number,
			NumberDataType._dt_general, 1, Integer.MAX_VALUE, functionHint);
			
				stale = true;
	    	argMode = ArgKinds._ak_multiple;
				stale = false;
				includeLogicalValues = false;
	}
	
	@Override
	public SpreadsheetFunction createInstance()
	{
		return new MaxFunction();
	}

	@Override
	final public ProxyCell createEvaluator(CellReference treatAs, ArgList args, int Level)
	{
		return new AggregateFunctionEvaluator(this, args);
	}
	
	@Override
	final public void onComputed(CellReference reference, ArgList Args, ValueList dataContext)
	{
		Expression Val;
		
		int i = 0;
		int Count = CurrencyData.countArgs(Args);
		// Shared by all arguments and released at the end; its error state is what stops a numeric
		// read.
		CellError lastRefError = new CellError();
		double maxValue = 0.0;
		WorksheetError resultError = WorksheetError._wse_no_error;
		// Stays true until the first counted value, which is taken as it is; later values are
		// combined with maxDouble. For 3, 7, 5 the running maximum goes 3, 7, 7.
		boolean _useValue = true;
		
		for(; i < Count; i++)
		{
			Val = CurrencyData.argAt(Args, i);
			
			if(Val instanceof AreaRef)
			{
				int j = 0;
				
				for(int areaCount = Val.cellCount(reference); j < areaCount; j++)
				{
					CellData2 cellData = ((AreaRef)Val).cellAtIndex(j, reference, lastRefError);
					CellReference ref = (cellData != null ? cellData.sharedFormula : null);
					Expression Child = (cellData != null ? cellData.asExpression(dataContext) : null);
					CellType vType = FormulaFunctions.getOperandType(Child, ref, dataContext);
					
					// an error cell is recorded but the rest of the area is still scanned
					if(vType == CellType._ct_error_value)
					{
						// A later error cell overwrites this value, so the last error found in the
						// area is the one reported when the loop ends.
						resultError = Child.getError(ref, dataContext);
					}
					else if(vType == CellType._ct_empty || vType == CellType._ct_text)
						continue;
					else if(vType == CellType._ct_number || includeLogicalValues)
					{
						double num_new = FormulaFunctions.getOperandNumber(Child,
							cellData.sharedFormula, dataContext, lastRefError);
							
						if(lastRefError.isError())
						{
							resultError = lastRefError.errorType;
							break;
						}
						
						if(!_useValue)
							num_new = MathUtil.maxDouble(maxValue, num_new);
						
						_useValue = false;
						maxValue = num_new;
					}
				}
			}
			else if(Val instanceof CellRangeGroup)
			{
				CellRangeGroup rangeGroup = ((CellRangeGroup)Val);
				int j = 0;
				
				// Unlike the area branch, no type is skipped here: each non-error cell, empty or
				// text included, goes to getOperandNumber.
				for(int areaCount = rangeGroup.cellCount(reference); j < areaCount; j++)
				{
					Val = rangeGroup.getCellAt(j, reference, lastRefError);
					CellType vType = FormulaFunctions.getOperandType(Val, reference, dataContext);
					
					if(vType == CellType._ct_error_value)
					{
						resultError = Val.getError(reference, dataContext);
						break;
					}
					else
					{
						double num_new = FormulaFunctions.getOperandNumber(Val, reference, dataContext, lastRefError);
						
						if(lastRefError.isError())
						{
							resultError = lastRefError.errorType;
							break;
						}
						
						if(!_useValue)
							num_new = MathUtil.maxDouble(maxValue, num_new);
						
						_useValue = false;
						maxValue = num_new;
					}
				}
			}
			else if(Val instanceof CellRef2)
			{
				CellData2 cCell = ((CellRef2)Val).resolveCell(reference, lastRefError);
				CellReference ref = (cCell != null ? cCell.sharedFormula : null);
				Expression cVal = (cCell != null ? cCell.asExpression(dataContext) : null);
				CellType vType = FormulaFunctions.getOperandType(cVal, ref, dataContext);
				
				if(vType == CellType._ct_error_value)
				{
					resultError = cVal.getError(ref, dataContext);
				}
				else if(vType == CellType._ct_empty || vType == CellType._ct_text)
					continue;
				else if(vType == CellType._ct_number || includeLogicalValues)
				{
					double N = FormulaFunctions.getOperandNumber(cVal, cCell.sharedFormula, dataContext, lastRefError);
					
					if(lastRefError.isError())
					{
						resultError = lastRefError.errorType;
						// This break leaves the argument loop itself, since there is no inner loop
						// here.
						break;
					}
					
					if(!_useValue)
						N = MathUtil.maxDouble(maxValue, N);
					
					_useValue = false;
					maxValue = N;
				}
			}
			else
			{
				CellType vType = FormulaFunctions.getOperandType(Val, reference, dataContext);
				
				if(vType == CellType._ct_error_value)
				{
					resultError = Val.getError(reference, dataContext);
				}
				else if(vType == CellType._ct_text && !FormulaFunctions.canReadAsNumber(Val,
					reference, false, dataContext, lastRefError))
				{
					resultError = WorksheetError._wse_invalid_value;
				}
				else if(vType != CellType._ct_empty)
				{
					double num_new = FormulaFunctions.getOperandNumber(Val, reference, dataContext, lastRefError);
					
					if(!lastRefError.isError())
					{
						if(!_useValue)
							num_new = MathUtil.maxDouble(maxValue, num_new);
						
						_useValue = false;
						maxValue = num_new;
					}
					else
					{
						resultError = lastRefError.errorType;
					}
				}
			}
			
			// Checked after each argument, so an error from any branch ends the scan.
			if(resultError != WorksheetError._wse_no_error)
				break;
		}
		
		if(resultError == WorksheetError._wse_no_error)
			cachedResult = new NumericFormat(null, maxValue, false);
		else 
			cachedResult = new ErrorValue(null, resultError);
		
		resultType = cachedResult.getValueType(null, dataContext);
		lastRefError.release();
	}
}
