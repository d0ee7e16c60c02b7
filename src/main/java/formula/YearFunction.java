/*
 * Computes YEAR from one date operand, storing the year or an error in cachedResult and setting
 * resultType to match.
 */
package formula;

public final class YearFunction extends SpreadsheetFunction
{
    @Override
    public final SpreadsheetFunction createInstance()
    { return new YearFunction(); }

    public YearFunction()
    {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_year, new StringValue("YEAR"), CellType._ct_number, NumberDataType._dt_general, 1, 1,
                new StringValue("The YEAR() function returns the year of the date argument."));
        stale = true;
    }

    @Override
    public final void onComputed(CellReference cell, ArgList args, ValueList doc)
    {
        resultType = CellType._ct_error_value;
        WorksheetError errorCode = WorksheetError._wse_invalid_value;
        Expression dateOperand = (Expression)CurrencyData.itemAt(args, 0);
        // Only a single non-range operand of number type is evaluated. Anything else leaves the
        // invalid-value error chosen above.
        if (dateOperand != null && !(dateOperand instanceof AreaRef) && dateOperand.getValueType(cell, doc) == CellType._ct_number) {
            double serialDate = FormulaFunctions.getOperandNumber(dateOperand, cell, doc, null);
            if (serialDate < 0.0) {
                errorCode = WorksheetError._wse_invalid_number;
            } else {
                resultType = CellType._ct_number;
                int result = 1900;
                // Serial date 0 gives 1900 directly without converting to a date, and a null date
                // from the conversion also leaves 1900.
                if (serialDate != 0.0) {
                    DateValue date = FormulaFunctions.getOperandDate(dateOperand, cell, doc, null);
                    if (date != null) {
                        result = CurrencyData.getYear(date, true);
                        if (date != null) date.release();
                    }
                }
                cachedResult = new NumericFormat(null, result, false);
            }
        }

        // If no result was stored above, the chosen error becomes the result: invalid number for a
        // negative date, invalid value otherwise.
        if (cachedResult == null)
            cachedResult = new ErrorValue(null, errorCode);
    }
}
