package formula;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * EOMONTH(start_date, months): the serial number of the last day of the month that lies months
 * before or after start_date.
 */
public final class DateTimePartFunction extends SpreadsheetFunction {

	// Serial numbers count days from 1899-12-30; the 1900 date system counts a 29 February 1900,
	// so serials below 61 are one day off.
	private static final LocalDate BASE = LocalDate.of(1899, 12, 30);

	public DateTimePartFunction() {
		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_eomonth, new StringValue("EOMONTH"), CellType._ct_number,
				NumberDataType._dt_date, 2, 2,
				new StringValue("The EOMONTH() function returns the last day of the month a number of months before or after a date."));
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new DateTimePartFunction(); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		CellError error = new CellError();
		double start = AddressFunction.number(args, 0, cellRef, values, error, 0);
		int months = (int) AddressFunction.number(args, 1, cellRef, values, error, 0);
		if (!error.isError() && start < 0) {
			error.errorType = WorksheetError._wse_invalid_number;
		}
		if (error.isError()) {
			cachedResult = new ErrorValue(null, error.errorType);
		} else {
			long day = (long) Math.floor(start);
			LocalDate date = BASE.plusDays(day < 61 ? day + 1 : day).plusMonths(months);
			LocalDate end = date.withDayOfMonth(date.lengthOfMonth());
			long serial = ChronoUnit.DAYS.between(BASE, end);
			cachedResult = serial < 0 ? new ErrorValue(null, WorksheetError._wse_invalid_number)
					: new NumericFormat(null, serial < 61 ? serial - 1 : serial, false);
		}
		resultType = cachedResult.getValueType(cellRef, values);
		error.release();
	}
}
