/*
 * Builds a date serial number from three numeric arguments: year, month and day. onComputed
 * rejects area references and non-number arguments, truncates the values to int, moves years below
 * 1900 up by 1900 and hands them to computeSerial. createEvaluator wraps this function and its
 * arguments in a DateFunctionNode.
 */
package formula;

public final class DateFunction extends SpreadsheetFunction {
 
    public DateFunction() {
        super(FunctionCategory.DATE_TIME,
            FormulaFunction._fn_date,
            new StringValue("DATE"),
            CellType._ct_number,
            NumberDataType._dt_date,
            3,
            3,
            new StringValue("The DATE() function returns the current date."));
    }


    // Required overrides.
    @Override
    public final SpreadsheetFunction createInstance() {
        return new DateFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference currentRef, ArgList args, int nMode) {
        return new DateFunctionNode(this, args);
    }

    @Override
    public final void onComputed(CellReference currentRef, ArgList args, ValueList stack) {
        // The result starts as an invalid-value error and is switched to number only when a serial
        // is produced.
        resultType = CellType._ct_error_value;
        WorksheetError we = WorksheetError._wse_invalid_value;

        Expression arg1 = CurrencyData.argAt(args, 0);
        Expression arg2 = CurrencyData.argAt(args, 1);
        Expression arg3 = CurrencyData.argAt(args, 2);

        // Check are there areaRef references.
        if (!(arg1 instanceof AreaRef) && !(arg2 instanceof AreaRef) && !(arg3 instanceof AreaRef)) {
            CellType at1 = arg1.getValueType(currentRef, stack);
            CellType at2 = arg2.getValueType(currentRef, stack);
            CellType at3 = arg3.getValueType(currentRef, stack);

            if (at1 == CellType._ct_number && at2 == CellType._ct_number && at3 == CellType._ct_number) {
                double dt = 0.0;

                // The int cast drops fractions, for example 3.9 becomes 3; a null argument counts
                // as 0.
                int year = (int)(arg1 != null ? arg1.getNumeric(currentRef, stack, null) : 0.0);
                int month = (int)(arg2 != null ? arg2.getNumeric(currentRef, stack, null) : 0.0);
                int day = (int)(arg3 != null ? arg3.getNumeric(currentRef, stack, null) : 0.0);

                // Years below 1900 are offset, so 99 becomes 1999 and 0 becomes 1900; negative
                // years are offset too, so -5 becomes 1895.
                if (year < 1900) {
                    year += 1900;
                }
                dt = computeSerial(year, month, day);

                // A serial below zero becomes an invalid-number error; otherwise the number is
                // stored and the error fallback below is skipped.
                if (dt < 0.0) {
                    we = WorksheetError._wse_invalid_number;
                } else {
                    resultType = CellType._ct_number;
                    cachedResult = new NumericFormat(null, dt, false);
                }
            }
        }

        if (cachedResult == null) {
            cachedResult = new ErrorValue(null, we);
        }
    }

    private static double computeSerial(int year, int month, int day) {
        double serial = 0.0;
        double fraction = 0.0;
        DateValue value = null;

        // A day of zero or less is taken as the 1st of the month plus day - 1 days; for example
        // day 0 is one day before the 1st, and day -5 is six days before it.
        if (day <= 0) {
            fraction = day - 1;
            day = 1;
        }
        // Months of zero or less move into an earlier year through Java's truncating division and
        // remainder: month 0 becomes December of the previous year, and month -13 gives year2 = -1
        // - 1 = -2 and month 12 + (-1) = 11, November two years back.
        if (month <= 0) {
            int year2 = month / 12 - 1;
            month = 12 + (month % 12);
            year = year + year2;
        }
        value = CurrencyData.makeDate(year, month, day, 0, 0, 0, true);

        serial = CurrencyData.toSerialNumber(value, false);

        if (value != null) {
            value.release();
        }

        return (serial + fraction);
    }
}
