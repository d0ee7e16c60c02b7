/*
 * The POWER spreadsheet function, which takes exactly two number arguments. All the work happens
 * in onComputed, which checks types, extracts base and exponent, and caches either a NumericFormat
 * result or an ErrorValue.
 */
package formula;

public final class PowerFunction extends SpreadsheetFunction {
	// Constructor
	public PowerFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_power, new StringValue("POWER"), CellType._ct_number, NumberDataType._dt_general, 2, 2,
				new StringValue("The POWER() function returns the result of a number raised to a power."));
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new PowerFunction();
	}

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList virtualMap) {
		CellType vt = CellType._ct_number;
		WorksheetError err = WorksheetError._wse_no_error;
		double base = 0.0;
		double exponent = 0.0;
		CellError er = new CellError();
		int i = 0;
		final int count = CurrencyData.countOf(args);
		while (i < count) {
			Expression arg = (Expression) CurrencyData.itemAt(args, i);
			vt = arg.getValueType(cellRef, virtualMap);
			// Any argument that is not of number type gives an invalid-value error, and the
			// remaining arguments are skipped.
			if (vt != CellType._ct_number) {
				err = WorksheetError._wse_invalid_value;
				vt = CellType._ct_error_value;
				break;
			}
			else {
				if (i == 0) {
					base = FormulaFunctions.getOperandNumber(arg, cellRef, virtualMap, er);
				}
				else {
					if (i == 1) {
						exponent = FormulaFunctions.getOperandNumber(arg, cellRef, virtualMap, er);
					}
				}
			}
			i++;
		}
		if (err == WorksheetError._wse_no_error) {
			// 0^0 gives an invalid-number error, and 0 raised to a negative exponent, such as
			// POWER(0, -1), gives division by zero. Both cases are checked before pow is called.
			boolean bCondition = base == 0.0 && exponent == 0.0;
			if (bCondition) {
				cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
			}
			else {
				boolean bFlag = base == 0.0 && exponent < 0.0;
				if (bFlag) {
					cachedResult = new ErrorValue(null, WorksheetError._wse_div_by_zero);
				}
				else {
					double res = MathUtil.pow(base, exponent);
					// When pow returns NaN, an invalid-number error is cached instead of a number.
					// Otherwise POWER(2, 3) caches 8.
					if (MathUtil.isNaN(res)) {
						cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
					}
					else {
						cachedResult = new NumericFormat(null, res, false);
					}
				}
			}
		}
		else {
			cachedResult = new ErrorValue(null, err);
		}
		er.release();
	}
}
