/*
 * Spreadsheet function NOW, registered in the date-time group as a number cell of time type; its
 * evaluation ignores every argument.
 */
package formula;

public final class NowFunction extends SpreadsheetFunction {
	public NowFunction() {
		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_now, new StringValue("NOW"), CellType._ct_number, NumberDataType._dt_time, 0, 0, new StringValue("The NOW() function returns the current date and time formatted as a date and time."));
		return;
	}
	
	@Override
	public final SpreadsheetFunction createInstance() {
		return new NowFunction();
	}
	
	@Override
	public final void evaluateNumeric(CellReference cell, Expression args, Accumulator result, int argsCount, int evalFlags, ProxyCell ctx, ValueList errors, CellError err) {
		// Converts DateValue.newInstance() to a serial through dateToSerial and stores it in
		// result.total; a null result means nothing is written.
		DateValue systemDate = DateValue.newInstance();
		if (result != null) {
			result.total = CurrencyData.dateToSerial(systemDate, false);
		}
		return;
	}
}
