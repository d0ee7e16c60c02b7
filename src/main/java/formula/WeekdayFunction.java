/*
 * Implements WEEKDAY, which takes one or two arguments. resultTypeFor rejects an area reference, a
 * date that is neither a number nor text, a negative date, and a return type outside 1 to 3.
 * evaluateNumeric stores the Sunday-based day number in the accumulator, then a second pass
 * rewrites it for return type 2 or 3. evaluateError chooses the worksheet error.
 */
package formula;

public final class WeekdayFunction extends SpreadsheetFunction {

	public WeekdayFunction() {

		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_weekday, new StringValue("WEEKDAY"), CellType._ct_number, NumberDataType._dt_general, 1, 2, new StringValue("The WEEKDAY() function returns a number from 1 to 7 identifying the day of the week of a date."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new WeekdayFunction();
	}

	@Override
	public final CellType resultTypeFor(CellReference cellReference, ArgList argList, ValueList valueList, DataTypeHolder dataTypeHolder, CellError cellError) {
		CellType ctNumber = resultType;
		Expression expression = (Expression)CurrencyData.argAt(argList, 0);
		if(!(expression instanceof AreaRef))
		{
			CellType cellType1 = expression.getValueType(cellReference, valueList);
			if(cellType1 == CellType._ct_number || cellType1 == CellType._ct_text)
			{
				if(cellType1 == CellType._ct_number && FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError) < 0.0D)
					ctNumber = CellType._ct_error_value;
			} else
			{
				ctNumber = CellType._ct_error_value;
			}
			// As in WEEKNUM, the second argument is examined only when two were given and the
			// first argument's type is not an error.
			if(cellType1 != CellType._ct_error_value && CurrencyData.countArgs(argList) == maxArgs)
			{
				Expression expression1 = (Expression)CurrencyData.argAt(argList, 1);
				cellType1 = expression1.getValueType(cellReference, valueList);
				if(cellType1 == CellType._ct_number)
				{
					double d = FormulaFunctions.getOperandNumber(expression1, cellReference, valueList, cellError);
					// Return types 1, 2 and 3 pass, and fractional values such as 2.5 also pass,
					// to be truncated to 2 during evaluation.
					if(d < 1D || d > 3D)
						ctNumber = CellType._ct_error_value;
				} else
				{
					ctNumber = CellType._ct_error_value;
				}
			}
		} else
		{
			ctNumber = CellType._ct_error_value;
		}
		return ctNumber;
	}

	@Override
	public final void evaluateNumeric(CellReference cellReference, Expression expression, Accumulator accumulator, int param0, int param1, ProxyCell proxyCel, ValueList valueList, CellError cellError)
	{
		if(param0 == 0)
		{
			if(expression != null)
			{
				if(expression.getValueType(cellReference, valueList) == CellType._ct_number)
				{
					// A serial of exactly 0 gives 7 directly, without building a date value.
					if(FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError) == 0.0D)
					{
						if(accumulator != null)
							accumulator.total = 7D;
					} else
					{
						DateValue dateValue = expression.getDirectValue(cellReference, valueList, cellError);
						if(accumulator != null)
							accumulator.total = CurrencyData.dayOfWeek(dateValue, true);
						if(dateValue != null)
							dateValue.release();
					}
				} else
				{
					cellError.errorType = WorksheetError._wse_invalid_args;
				}
			} else
			{
				cellError.errorType = WorksheetError._wse_invalid_args;
			}
		} else
		if(param0 == 1)
		{
			double d = FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError);
			// i starts as the result of pass 0: 1 for Sunday up to 7 for Saturday.
			int i = (int)accumulator.total;
			// Convert the Sunday-based day number to the requested return type.
			switch((int)d) {
			case 1:
				break;

			// Monday-based from 1 to 7: Monday, 2, becomes 1, and Sunday, 1, becomes 0, which
			// wraps to 7.
			case 2:
				if(--i == 0)
					i = 7;
				if(accumulator != null)
					accumulator.total = i;
				break;

			// Monday-based from 0 to 6: Monday, 2, becomes 0, Saturday, 7, becomes 5, and Sunday,
			// 1, becomes -1, which wraps to 6.
			case 3:
				i -= 2;
				if(i == -1)
					i = 6;
				break;

			default:
				// Any other return type records an invalid-arguments error, and the total is then
				// set to the unchanged i.
				cellError.errorType = WorksheetError._wse_invalid_args;
				break;
			}
			if(accumulator != null)
				accumulator.total = i;
		}
	}

	@Override
	public final void evaluateError(CellReference cellReference, Expression expression, ErrorHolder errorHolder, int param0, int param1, ProxyCell proxyCel, ValueList valueList, CellError cellError)
	{
		// A negative numeric date reports invalid number in both errorHolder and cellError; every
		// other case reports invalid value and leaves cellError alone.
		WorksheetError errorCell = WorksheetError._wse_invalid_value;
		if(expression.getValueType(cellReference, valueList) == CellType._ct_number && FormulaFunctions.getOperandNumber(expression, cellReference, valueList, cellError) < 0.0D)
		{
			errorCell = WorksheetError._wse_invalid_number;
			cellError.errorType = WorksheetError._wse_invalid_number;
		}
		if(errorHolder != null)
			errorHolder.error = errorCell;
	}
}
