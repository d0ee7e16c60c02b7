/*
 * Spreadsheet TIME function: it takes the hour, minute and second arguments in order and produces
 * a number formatted as h:mm AM/PM. onComputed checks each argument, stops at the first bad one
 * and records an error kind. If all arguments are good, it builds the result through
 * toSerialNumber. Any failure ends in an ErrorValue instead of a NumericFormat.
 */
package formula;

public final class TimeFunction extends SpreadsheetFunction {
    public TimeFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_time, new StringValue("TIME"), CellType._ct_number, NumberDataType._dt_time, 3, 3, new StringValue("The TIME() function converts hours, minutes and seconds to a serial number, formatted as a time."));
        this.stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new TimeFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference cellReference, ArgList argList, int i) {
        return new OfficeDrawingView(this, argList);
    }

    @Override
    public final FormatSpec getFormat(ArgList argList, CellReference cellReference) {
        // The format is fixed and does not depend on the arguments.
        return FormatSpec.createCustom(new StringValue("h:mm AM/PM"));
    }

    @Override
    public final void onComputed(CellReference cellReference, ArgList argList, ValueList valueList) {
        // Error kind used when no more specific one is chosen.
        WorksheetError worksheetError = WorksheetError._wse_invalid_value;
        // Each component stays -1 until its argument is read.
        int second = -1;
        int minute = -1;
        int hour = -1;
        int value = 0;
        this.resultType = CellType._ct_number;
        int argCount = CurrencyData.argCount(argList);
        for (int i = 0; i < argCount; i++) {
            Expression argAt = (Expression) CurrencyData.argAt(argList, i);
            // Area references are rejected with an invalid value error.
            if (!(argAt instanceof AreaRef)) {
                CellType cellType = argAt.getValueType(cellReference, valueList);
                // Text counts only when canReadAsNumber returns true for it. Other types give
                // invalid value.
                if (cellType == CellType._ct_number || (cellType == CellType._ct_text && FormulaFunctions.canReadAsNumber(argAt, cellReference, false, valueList, null))) {
                    // The cast truncates toward zero, so 1.9 becomes 1 and -1.9 becomes -1.
                    value = (int) FormulaFunctions.getOperandNumber(argAt, cellReference, valueList, null);
                    // Values above 32767 give an invalid number error. Negative values pass this
                    // check and are left to toSerialNumber.
                    if (value > 32767) {
                        this.resultType = CellType._ct_error_value;
                        worksheetError = WorksheetError._wse_invalid_number;
                    }
                } else {
                    this.resultType = CellType._ct_error_value;
                    worksheetError = WorksheetError._wse_invalid_value;
                }
            } else {
                this.resultType = CellType._ct_error_value;
                worksheetError = WorksheetError._wse_invalid_value;
            }
            // The first bad argument ends the loop and keeps its error kind.
            if (this.resultType == CellType._ct_error_value) {
                break;
            }
            // arguments are hour, minute and second in that order
            switch (i) {
                case 0:
                    hour = value;
                    break;
                case 1:
                    minute = value;
                    break;
                case 2:
                    second = value;
                    break;
                default:
                    break;
            }
        }
        // Reached only when every argument was accepted as a number.
        if (this.resultType == CellType._ct_number) {
            double serialNumber = toSerialNumber(hour, minute, second);
            // A negative result comes from an hour that is still below zero after normalising.
            if (serialNumber >= 0.0d) {
                this.resultType = CellType._ct_number;
                this.cachedResult = new NumericFormat(null, serialNumber, false);
            } else {
                this.resultType = CellType._ct_error_value;
                worksheetError = WorksheetError._wse_invalid_number;
            }
        }
        // The error value is built from the last chosen error kind when no result object is set.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValue(null, worksheetError);
        }
    }

    /**
     * Normalises the parts by carrying overflow upward and borrowing for negatives, wraps hours at
     * 24, then attaches the time to a fixed base date and converts it. Example: (25, 90, 30)
     * carries 90 minutes to hour 26 and minute 30, then 26 wraps to 2, giving 2:30:30.
     */
    private static double toSerialNumber(int hour, int minute, int second) {
        if (second >= 60) {
            minute += second / 60;
            second %= 60;
        }
        if (minute >= 60) {
            hour += minute / 60;
            minute %= 60;
        }
        // Example: second -30 borrows one minute, because floorDiv(-30, 60) is -1 and floorMod
        // gives 30.
        if (second < 0) {
            minute += Math.floorDiv(second, 60);
            second = Math.floorMod(second, 60);
        }
        if (minute < 0) {
            hour += Math.floorDiv(minute, 60);
            minute = Math.floorMod(minute, 60);
        }
        // Only whole days are dropped, so 48 becomes 0 and 30 becomes 6.
        if (hour >= 24) {
            hour %= 24;
        }
        // Only the hour can still be negative here, because floorMod leaves minute and second in 0
        // to 59. For example, hour -1 returns -1.0.
        if (hour < 0 || minute < 0 || second < 0) {
            return -1.0;
        }
        DateValue date = CurrencyData.makeDate(1899, 12, 31, hour, minute, second, false);
        double day = CurrencyData.toSerial(date, false);
        // The temporary date is released once it has been converted.
        if (date != null) {
            date.release();
        }
        return day;
    }
}
