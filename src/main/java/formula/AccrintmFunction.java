package formula;

import java.time.LocalDate;

/**
 * ACCRINTM(issue, settlement, rate, par, [basis]): the interest a security that pays at maturity
 * has accrued, par * rate * the year fraction from issue to settlement under the day-count basis.
 */
public final class AccrintmFunction extends SpreadsheetFunction {

	private static final LocalDate BASE = LocalDate.of(1899, 12, 30);

	public AccrintmFunction() {
		super(FunctionCategory.FINANCIAL, FormulaFunction._fn_accrintm, new StringValue("ACCRINTM"), CellType._ct_number,
				NumberDataType._dt_general, 4, 5,
				new StringValue("The ACCRINTM() function returns the accrued interest for a security that pays interest at maturity."));
	}

	@Override
	public final SpreadsheetFunction createInstance() { return new AccrintmFunction(); }

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
		CellError error = new CellError();
		double issue = Math.floor(AddressFunction.number(args, 0, cellRef, values, error, 0));
		double settlement = Math.floor(AddressFunction.number(args, 1, cellRef, values, error, 0));
		double rate = AddressFunction.number(args, 2, cellRef, values, error, 0);
		double par = AddressFunction.number(args, 3, cellRef, values, error, 1000);
		int basis = (int) AddressFunction.number(args, 4, cellRef, values, error, 0);
		if (!error.isError() && (rate <= 0 || par <= 0 || basis < 0 || basis > 4 || issue < 0 || issue >= settlement)) {
			error.errorType = WorksheetError._wse_invalid_number;
		}
		if (error.isError()) {
			cachedResult = new ErrorValue(null, error.errorType);
		} else {
			DateValue from = date(issue);
			DateValue to = date(settlement);
			cachedResult = new NumericFormat(null, par * rate * FormulaFunctions.yearFraction(from, to, basis, true), false);
			from.release();
			to.release();
		}
		resultType = cachedResult.getValueType(cellRef, values);
		error.release();
	}

	private static DateValue date(double serial) {
		long day = (long) serial;
		LocalDate d = BASE.plusDays(day < 61 ? day + 1 : day);
		return new DateValue(java.util.Date.from(d.atStartOfDay(java.time.ZoneOffset.UTC).toInstant()));
	}
}
