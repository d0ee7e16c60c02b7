/*
 * Defines the EDATE spreadsheet function, which takes exactly two arguments and returns a date
 * serial number. onComputed converts the first argument from a serial to a date and adds the
 * second argument as whole months. It then clamps the day to the length of the target month and
 * converts the date back to a serial. Failures are recorded in one CellError, and the cached
 * result becomes a NumericFormat or an ErrorValue depending on that error.
 */
package formula;

public final class EdateFunction extends SpreadsheetFunction
{
	public
	EdateFunction()
	{
		super(
			FunctionCategory.DATE_TIME,
			FormulaFunction._fn_edate,
			new StringValue("EDATE"),
			CellType._ct_number,
			NumberDataType._dt_general,
			2,
			2,
			new StringValue("The EDATE() returns the serial number of the date that is the indicated number of months before or after the start date."));
	}
	
	
	@Override
	public final SpreadsheetFunction
	createInstance()
	{
		return new EdateFunction();
	}
	
	
	@Override
	public final void
	onComputed(CellReference src_cell, ArgList args, ValueList wb_state)
	{
		int	i, arg_cnt;
		boolean	date_1904;
		double operand;
		Expression	opnd;
		CellType	opnd_type;
		CellError	cell_error;
		DateValue temp;
		
		
		temp = null;
		operand = 0.0;
		CellError result = new CellError();
		cell_error = result;
		arg_cnt = CurrencyData.sizeOf(args);
		// Any argument count other than two is rejected with an invalid-value error.
		if( arg_cnt < 2 || arg_cnt > 2 ) {
			cell_error.errorType = WorksheetError._wse_invalid_value;
		} else {
			// This flag selects the date system for both the serial-to-date and the date-to-serial
			// conversion.
			date_1904 = src_cell.sheet.hasRangeChanges();
			arg_cnt = CurrencyData.sizeOf(args);
			for( i = 0; i < arg_cnt; i++ ) {
				opnd = (Expression)CurrencyData.getItem(args, i);
				// A range covering several cells ends evaluation with an invalid-value error.
				if( FormulaFunctions.isMultiCellRange(opnd, src_cell) ) {
					cell_error.errorType = WorksheetError._wse_invalid_value;
					break;
				}
				
				opnd_type = opnd != null ? opnd.getValueType(src_cell, wb_state) : CellType._ct_empty;
				// Operands that are neither numbers nor text readable as a number are passed over
				// without conversion.
				if( (opnd_type == CellType._ct_text && FormulaFunctions.canReadAsNumber(opnd, src_cell, true, wb_state, cell_error)) || opnd_type == CellType._ct_number ) {
					operand = FormulaFunctions.getOperandNumber(opnd, src_cell, wb_state, cell_error);
					if( i == 0 ) {
						temp = CurrencyData.fromSerialDate(operand, date_1904);
					} else if( i == 1 ) {
						// The month offset cannot be applied when no start date was read, so this
						// is an invalid-value error.
						if( temp == null ) {
							cell_error.errorType = WorksheetError._wse_invalid_value;
							break;
						}
						IntHolder2 year = new IntHolder2();
						IntHolder2 month = new IntHolder2();
						IntHolder2 day = new IntHolder2();
						IntHolder2 hour = new IntHolder2();
						IntHolder2 minute = new IntHolder2();
						IntHolder2 second = new IntHolder2();
						CurrencyData.splitDate(temp, year, month, day, hour, minute, second, true);
						// The offset is truncated toward zero, so 1.9 months adds 1.
						month.value += (int)operand;
						// Normalizes the month into 1..12 and carries into the year. November plus
						// 3 gives 14, which becomes February of the next year. January minus 13
						// gives -12, which steps to 0 and then to 12, December two years earlier.
						while( month.value > 12 ) {
							month.value -= 12;
							year.value++;
						}
						
						while( month.value <= 0 ) {
							month.value += 12;
							year.value--;
						}
						
						// Clamps the day, so January 31st plus one month lands on the last day of
						// February for that year.
						int days_in_month = CurrencyData.daysInMonth(month.value, year.value);
						if( days_in_month < day.value )
							day.value = days_in_month;
						
						if( temp != null )
							temp.release();
						temp = CurrencyData.makeDate(year.value, month.value, day.value, hour.value, minute.value, second.value, false);
						operand = CurrencyData.toSerial(temp, date_1904);
						if( temp != null ) {
							temp.release();
							temp = null;
						}
					}
				}
			}
		}
		if( !cell_error.isError() )
			cachedResult = new NumericFormat(null, operand, false);
		else
			cachedResult = new ErrorValue(null, cell_error.errorType);
		cell_error.release();
	}
}
