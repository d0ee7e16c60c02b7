/*
 * MONTH reads one numeric, non-area argument as a date serial and caches its month number. It
 * caches an ErrorValue instead when the argument is missing, an area, non-numeric or negative.
 */
package formula;

public final class MonthFunction extends SpreadsheetFunction
{
	public MonthFunction()
	{
		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_month, new StringValue("MONTH"),
			CellType._ct_number, NumberDataType._dt_general, 1, 1,
			new StringValue("The MONTH() function returns the month of the date argument."));
			
				stale = true;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new MonthFunction();
	}

	@Override
	final public void onComputed(CellReference reference, ArgList Args, ValueList dataContext)
	{
		// Starts as an error type and becomes number only once the argument passes every check.
		resultType = CellType._ct_error_value;
		WorksheetError result = WorksheetError._wse_invalid_value;
		Expression tgtExpr = CurrencyData.argAt(Args, 0);
		
		if(tgtExpr != null && !(tgtExpr instanceof AreaRef))
		{
			CellType vType = tgtExpr.getValueType(reference, dataContext);
			
			if(vType == CellType._ct_number)
			{
				double dateNumber = FormulaFunctions.getOperandNumber(tgtExpr,
					reference, dataContext, null);
					
				// A negative serial gives the invalid-number error instead of the default
				// invalid-value error.
				if(dateNumber < 0.0)
					result = WorksheetError._wse_invalid_number;
				else
				{
					resultType = CellType._ct_number;
					
					int month = 1;
					DateValue date;
					
					// A serial of 0 skips the date read and yields month 1; a date that cannot be
					// read also leaves month 1.
					if(dateNumber != 0.0 && (date = FormulaFunctions.getOperandDate(tgtExpr, reference, dataContext, null)) != null)
					{
						month = CurrencyData.getMonth(date, true);
						
						if(date != null)
	    					date.release();
					}
					
					cachedResult = new NumericFormat(null, (double)month, false);
				}
			}
		}
		
		// The error is stored only when no month was cached above.
		if(cachedResult == null)
			cachedResult = new ErrorValue(null, result);
	}
}
