/*
 * Converts the text form of one argument into a date serial number: the argument is evaluated into
 * a text buffer, parsed with parseDateText and stored as a number. Empty or unparsable text gives
 * an invalid-value error, and a missing argument gives an invalid-arguments error.
 */
package formula;

public final class DateValueFunction extends SpreadsheetFunction {
 
    public DateValueFunction() {
        super(FunctionCategory.DATE_TIME,
            FormulaFunction._fn_date_value,
            new StringValue("DATEVALUE"),
            CellType._ct_number,
            NumberDataType._dt_general,
            1,
            1,
            new StringValue("The DATEVALUE() function converts a date string to a date serial number."));
    }


    // Required overrides.
    @Override
    public final SpreadsheetFunction createInstance() {
        return new DateValueFunction();
    }

    @Override
    public final void onComputed(CellReference currentRef, ArgList args, ValueList stack) {
        Expression arg = CurrencyData.argAt(args, 0);

        if (arg != null) {
            TextBuffer buffer = CurrencyData.newBuilder();

            FormulaFunctions.evalToText(currentRef, buffer, arg, stack, null);

            if (!CurrencyData.isEmptyBuffer(buffer)) {
                DateValue value = FormulaFunctions.parseDateText(buffer, false, null);

                if (value != null) {
                    resultType = CellType._ct_number;
                    cachedResult = new NumericFormat(null, CurrencyData.toSerialNumber(value, false), false);
                     
                    if (value != null) {
                        value.release();
                    }
                } else {
                    resultType = CellType._ct_error_value;
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                }
            } else {
                resultType = CellType._ct_error_value;
                cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
            }

            // The buffer is released on both the parsed and the error path before returning.
            buffer.release();
        } else {
            resultType = CellType._ct_error_value;
            cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_args);
        }
    }
}
