/*
 * Spreadsheet DAY function taking one argument. resultTypeFor checks the argument up front: a
 * missing argument gives the empty type and caches a null error, while an area reference or a
 * non-number gives the error type and caches an invalid-value error. evaluateNumeric repeats the
 * number check, then reads the operand as a date and stores its day in the accumulator, or 0 when
 * no date value comes back.
 */
package formula;

public final class DayFunction extends SpreadsheetFunction {
	public DayFunction() {
		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_day, new StringValue("DAY"),
				CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue(
						"The DAY() function returns the day of the date argument."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new DayFunction();
	}

	@Override
	public final CellType resultTypeFor(CellReference origin, ArgList args, ValueList entries,
			DataTypeHolder dt, CellError error) {
		CellType result = resultType;

		// Check type of the argument.
		Expression arg = CurrencyData.getItem(args, 0);
		if (arg == null) {
			result = CellType._ct_empty;
			this.cachedResult = new ErrorValue(null, WorksheetError._wse_null);
		} else {
			if (arg instanceof AreaRef) {
				result = CellType._ct_error_value;
			} else if (arg.getValueType(origin, entries) != CellType._ct_number) {
				result = CellType._ct_error_value;
			}

			// If error value, store the error.
			if (result == CellType._ct_error_value) {
				this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
			}
		}

		return result;
	}

	@Override
	public final void evaluateNumeric(CellReference origin, Expression pOper, Accumulator result,
			int recursionLevel, int dm, ProxyCell call, ValueList entries, CellError error) {
		// dm must be 1; any other value, or a missing operand, sets an invalid-arguments error and
		// returns with result untouched.
		if (pOper == null || dm != 1) {
			error.errorType = WorksheetError._wse_invalid_args;
			return;
		}

		// Check mode of operand.
		CellType mode = pOper.getValueType(origin, entries);
		if (mode != CellType._ct_number) {
			error.errorType = WorksheetError._wse_invalid_args;
			return;
		}

		// Get the date value of the operand.
		DateValue operand = pOper.getDirectValue(origin, entries, error);
		if (operand != null) {
			// The day is taken from the date value, which is then released before returning.
			if (result != null)
				result.total = CurrencyData.getDay(operand, true);
			if (operand != null)
				operand.release();
			return;
		}

		if (result != null)
			result.total = 0.0;
	}
}
