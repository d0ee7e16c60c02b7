/*
 * Implements WEEKNUM, which takes one or two arguments and produces a number. resultTypeFor checks
 * the arguments and reports an error-value type when one is bad. evaluateNumeric computes the week
 * in two passes: the first works from the date, and the second adjusts for the return type.
 * evaluateError chooses which worksheet error to report.
 */
package formula;

public final class WeekNumFunction extends SpreadsheetFunction {

	public WeekNumFunction() {

		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_weeknum, new StringValue("WEEKNUM"), CellType._ct_number, NumberDataType._dt_general, 1, 2, new StringValue("The WEEKNUM() function returns the week number of the year of a date."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new WeekNumFunction();
	}

	@Override
	public final CellType resultTypeFor(CellReference cellReference, ArgList argList, ValueList valueList, DataTypeHolder dataTypeHolder, CellError cellError) {
		// Starts from the declared number type and switches to the error-value type when a check
		// fails; the later checks still run after an earlier one has failed.
		CellType cellTypeNumber = resultType;
		Expression expression = (Expression)CurrencyData.argAt(argList, 0);
		if(!(expression instanceof AreaRef))
		{
			CellType cellTypeCur = expression.getValueType(cellReference, valueList);
			if(cellTypeCur == CellType._ct_number || cellTypeCur == CellType._ct_text)
			{
				if(cellTypeCur == CellType._ct_number && FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError) < 0.0D)
					cellTypeNumber = CellType._ct_error_value;
			} else
			{
				cellTypeNumber = CellType._ct_error_value;
			}
			// The second argument is checked only when two arguments were given and the first
			// argument's type is not an error; a negative date still reaches this check because
			// the test uses cellTypeCur, not the result so far.
			if(cellTypeCur != CellType._ct_error_value && CurrencyData.countArgs(argList) == maxArgs)
			{
				Expression expression1 = (Expression)CurrencyData.argAt(argList, 1);
				cellTypeCur = expression1.getValueType(cellReference, valueList);
				if(cellTypeCur == CellType._ct_number)
				{
					double d = FormulaFunctions.getOperandNumber(expression1, cellReference, valueList, cellError);
					// Only values from 1 to 2 pass: 3 or 0.5 makes the result an error value,
					// while 1.5 passes here and is later truncated to 1.
					if(d < 1D || d > 2D)
						cellTypeNumber = CellType._ct_error_value;
				} else
				{
					cellTypeNumber = CellType._ct_error_value;
				}
			}
		} else
		{
			cellTypeNumber = CellType._ct_error_value;
		}
		return cellTypeNumber;
	}

	@Override
	public final void evaluateNumeric(CellReference cellReference, Expression expression, Accumulator accumulator, int param0, int param1, ProxyCell proxyCel, ValueList valueList, CellError cellError)
	{
		// Pass 0 takes the Sunday-based week of year from the first argument's date, which is
		// released afterwards. Pass 1 moves it to Monday-based weeks for return type 2.
		if(param0 == 0)
			if(expression != null)
			{
				if(expression.getValueType(cellReference, valueList) == CellType._ct_number)
				{
					// The date comes from getDirectValue and is released here once its week number
					// has been taken.
					DateValue dateValue = expression.getDirectValue(cellReference, valueList, cellError);
					if(accumulator != null)
						accumulator.total = CurrencyData.weekOfYear(dateValue, true);
					if(dateValue != null)
						dateValue.release();
				} else
				{
					cellError.errorType = WorksheetError._wse_invalid_args;
				}
			} else
			{
				cellError.errorType = WorksheetError._wse_invalid_args;
			}
		else
		if(param0 == 1 && accumulator != null && (int)FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError) == 2)
		{
			// A Sunday falls back into the week before, and in a year that starts on a Sunday
			// every day moves on one week.
			DateValue dateValue = ((Expression)CurrencyData.argAt(proxyCel.cell, 0)).getDirectValue(cellReference, valueList, cellError);
			DateValue newYear = CurrencyData.makeDate(CurrencyData.getYear(dateValue, true), 1, 1, 0, 0, 0, true);
			// Example: a Sunday whose Sunday-based week is 10, in a year that begins on a
			// Wednesday, gives 10 + 0 - 1 = 9.
			accumulator.total += (CurrencyData.dayOfWeek(newYear, true) == 1 ? 1 : 0) - (CurrencyData.dayOfWeek(dateValue, true) == 1 ? 1 : 0);
			dateValue.release();
			newYear.release();
		}
	}

	@Override
	public final void evaluateError(CellReference cellReference, Expression expression, ErrorHolder errorHolder, int param0, int param1, ProxyCell proxyCel, ValueList valueList, CellError cellError)
	{
		// Defaults to the invalid-value error; only a negative numeric argument switches both the
		// holder and cellError to invalid number.
		WorksheetError worksheetError = WorksheetError._wse_invalid_value;
		if(expression.getValueType(cellReference, valueList) == CellType._ct_number && FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError) < 0.0D)
		{
			worksheetError = WorksheetError._wse_invalid_number;
			cellError.errorType = WorksheetError._wse_invalid_number;
		}
		if(errorHolder != null)
			errorHolder.error = worksheetError;
	}
}
