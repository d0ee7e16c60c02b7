/*
 * Implements TIMEVALUE, a one-argument function that parses text into a numeric serial.
 * resultTypeFor rejects a non-text argument up front, and evaluateNumeric parses the argument text
 * and writes the serial into the accumulator.
 */
package formula;

public final class TimeValueFunction extends SpreadsheetFunction
{
	//
	// ----  Construction  ----
	//
	public TimeValueFunction ()
	{
		// The minimum and maximum argument counts are both 1.
		super (
			FunctionCategory.DATE_TIME, FormulaFunction._fn_time_value,
			new StringValue ("TIMEVALUE"), CellType._ct_number,
			NumberDataType._dt_general, 1, 1,
			new StringValue (
				"The TIMEVALUE() function converts a time string to a time serial number."
			)
		);
	}
	
	@Override
	public final SpreadsheetFunction createInstance ()
	{
		return new TimeValueFunction ();
	}
	
	//
	// ----  Evaluation  ----
	//
	@Override
	public final CellType resultTypeFor (
		CellReference cell, ArgList args, ValueList stack,
		DataTypeHolder output, CellError errors
	)
	{
		Expression expr = (Expression) CurrencyData.argAt (args, 0);
		CellType type = expr.getValueType (cell, stack);
		CellType result = this.resultType;
		// Any argument type other than text turns the result into a cached invalid-value error.
		if (type != CellType._ct_text) result = CellType._ct_error_value;
		if (result == CellType._ct_error_value)
			this.cachedResult = new ErrorValue (null,
				WorksheetError._wse_invalid_value);
		return result;
	}
	
	@Override
	public final void evaluateNumeric (
		CellReference cell, Expression expression, Accumulator total,
		int index, int count, ProxyCell proxy, ValueList stack,
		CellError errors
	)
	{
		// Only the argument at index 0 is evaluated. Any other index, or a null expression, sets
		// invalid-args.
		if (index == 0 && expression != null)
		{
			TextBuffer buffer = CurrencyData.newBuilder ();
			FormulaFunctions.evalToText (cell, buffer, expression, stack, errors);
			// Empty text, or text that fails to parse below, sets invalid-value and leaves the
			// total unchanged.
			if (!CurrencyData.isEmptyBuffer (buffer))
			{
				ValueHolder holder = new ValueHolder ();
				DateValue value = FormulaFunctions.parseDateTimeBuffer (
					buffer, false, holder
				);
				if (value != null)
				{
					if (total != null)
						total.total = CurrencyData.toSerial (value, false);
					if (value != null) value.release ();
				}
				else errors.errorType = WorksheetError._wse_invalid_value;
				// Both release calls run whether or not parsing succeeded.
				holder.release2 ();
				holder.release ();
			}
			else errors.errorType = WorksheetError._wse_invalid_value;
			buffer.release ();
		}
		else errors.errorType = WorksheetError._wse_invalid_args;
	}
}
