package formula;

//
//===========================================================  TodayFunction.java
//

public final class TodayFunction extends SpreadsheetFunction
{
	//
	// ----  Construction  ----
	//
	public TodayFunction ()
	{
		super (
			FunctionCategory.DATE_TIME, FormulaFunction._fn_today,
			new StringValue ("TODAY"), CellType._ct_number,
			NumberDataType._dt_date, 0, 0,
			new StringValue (
				"The TODAY() function returns the current date formatted as a date."
			)
		);
	}
	
	@Override
	public final SpreadsheetFunction createInstance ()
	{
		return new TodayFunction ();
	}
	
	//
	// ----  Evaluation  ----
	//
	@Override
	public final void evaluateNumeric (
		CellReference cell, Expression expression, Accumulator total,
		int index, int count, ProxyCell proxy, ValueList stack,
		CellError errors
	)
	{
		// Get the current date and time from the clock
		DateValue _d = CurrencyData.normalizeDate (DateValue.newInstance (), false);
		
		// Convert the date and/or time to a serial value
		if (total != null) total.total = CurrencyData.toSerial (_d, false);
		// The clock is read on every evaluation, so the result changes from day to day. The date
		// is released even when total is null and nothing is stored.
		if (_d != null) _d.release ();
	}
}
