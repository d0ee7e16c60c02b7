/*
 * Implements a three-argument date-difference worksheet function taking two date serial numbers
 * and a unit text, one of Y, M, D, MD, YM or YD. onComputed checks argument types, rejects
 * negative serials and unknown units, converts both serials to DateValue objects and hands them to
 * computeDifference, which fills a CellError when the end precedes the start. The outcome is
 * stored in cachedResult as a number or an error value, and the temporary values are released
 * before returning.
 */
package formula;

public final class DateDifFunction extends SpreadsheetFunction {
 
    public DateDifFunction() {
        super(FunctionCategory.DATE_TIME,
            FormulaFunction._fn_date_dif,
            new StringValue("DATEDIF"),
            CellType._ct_number,
            NumberDataType._dt_general,
            3,
            3,
            new StringValue("The DATEDIF() function calculates the time period or difference between two dates."));

        stale = true;
        argMode = ArgKinds.VALUES;
        setInlineArgs(true);
    }


    // Required overrides.
    @Override
    public final SpreadsheetFunction createInstance() {
        return new DateDifFunction();
    }

    @Override
    public final void onComputed(CellReference currentRef, ArgList args, ValueList stack) {
        Expression arg1 = CurrencyData.argAt(args, 0);
        Expression arg2 = CurrencyData.argAt(args, 1);
        Expression arg3 = CurrencyData.argAt(args, 2);
        CellError error = new CellError();

        // Types are resolved first, so an argument of the wrong type produces an error without its
        // value being read.
        CellType at1 = arg1.getValueType(currentRef, stack);
        CellType at2 = arg2.getValueType(currentRef, stack);
        CellType at3 = arg3.getValueType(currentRef, stack);

        // Only the number, number, text combination is computed; for example (40179, 40544, "Y")
        // goes down this path, while any other mix falls to the error branch below.
        if (at1 == CellType._ct_number && at2 == CellType._ct_number && at3 == CellType._ct_text) {
            double value1 = FormulaFunctions.getOperandNumber(arg1, currentRef, stack, error);
            double value2 = FormulaFunctions.getOperandNumber(arg2, currentRef, stack, error);
            StringValue value3 = FormulaFunctions.getOperandText(arg3, currentRef, TriBool._false, stack, error);

            // Check value1, value2 validity, value3.
            if (!(value1 < 0.0) && !(value2 < 0.0)) {
                // Check value3.
                if (CurrencyData.equalsString(value3, "Y")
                    || CurrencyData.equalsString(value3, "M")
                    || CurrencyData.equalsString(value3, "D")
                    || CurrencyData.equalsString(value3, "MD")
                    || CurrencyData.equalsString(value3, "YM")
                    || CurrencyData.equalsString(value3, "YD")
                ) {
                    // dt1 is the start and dt2 the end; computeDifference treats an end before the
                    // start as an invalid-number error.
                    DateValue dt1 = CurrencyData.fromSerialDate(value1, false);
                    DateValue dt2 = CurrencyData.fromSerialDate(value2, false);

                    double result = computeDifference(dt1, dt2, value3, error);

                    // computeDifference returns 0.0 along with an error, so the error type, not
                    // the number, decides which result is stored.
                    if (error.errorType == WorksheetError._wse_invalid_number) {
                        cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
                    } else {
                        cachedResult = new NumericFormat(null, result, false);
                    }

                    if (dt1 != null) {
                        dt1.release();
                    }
                    if (dt2 != null) {
                        dt2.release();
                    }
                } else {
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
                }
            } else {
                cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
            }

            if (value3 != null) {
                value3.release();
            }
        } else {
            // Arguments are examined in order, so the first one of the wrong type decides the
            // error: an error-typed argument that is itself an ErrorValue passes its own error
            // through, while any other wrong type becomes an invalid-value error.
            if (at1 != CellType._ct_number) {
                if (at1 == CellType._ct_error_value) {
                    if (arg1 instanceof ErrorValue) {
                        WorksheetError we = arg1.getError(currentRef, stack);
                        cachedResult = new ErrorValue(null, we);
                    } else {
                        cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                    }
                } else {
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                }
            } else {
                if (at2 != CellType._ct_number) {
                    if (at2 == CellType._ct_error_value) {
                        if (arg2 instanceof ErrorValue) {
                            WorksheetError we = arg2.getError(currentRef, stack);
                            cachedResult = new ErrorValue(null, we);
                        } else {
                            cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                        }
                    } else {
                        cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                    }
                } else {
                    if (at3 != CellType._ct_text) {
                        if (at3 == CellType._ct_error_value) {
                            if (arg3 instanceof ErrorValue) {
                                WorksheetError we = arg3.getError(currentRef, stack);
                                cachedResult = new ErrorValue(null, we);
                            } else {
                                cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                            }
                        } else {
                            cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                        }
                    }
                }
            }
        }

        error.release();
    }

    /**
     * Returns the difference in the requested unit with dt1 as start and dt2 as end; an end before
     * the start or an unknown unit returns 0.0 and sets error.errorType to invalid number. Equal
     * dates give 0 in every unit. Calendar fields come from splitDate, and only D and YD work on
     * serial numbers.
     */
    private static double computeDifference(DateValue dt1, DateValue dt2, StringValue unit, CellError error) {
        double ret = 0.0;
        IntHolder2 year1 = new IntHolder2(0);
        IntHolder2 month1 = new IntHolder2(0);
        IntHolder2 day1 = new IntHolder2(0);
        IntHolder2 hour1 = new IntHolder2(0);
        IntHolder2 minute1 = new IntHolder2(0);
        IntHolder2 second1 = new IntHolder2(0);
        IntHolder2 year2 = new IntHolder2(0);
        IntHolder2 month2 = new IntHolder2(0);
        IntHolder2 day2 = new IntHolder2(0);
        IntHolder2 hour2 = new IntHolder2(0);
        IntHolder2 minute2 = new IntHolder2(0);
        IntHolder2 second2 = new IntHolder2(0);

        // sn1 is taken from the end date and sn2 from the start, so bError is set only when the
        // end is earlier.
        double sn1 = CurrencyData.toSerialNumber(dt2, false);
        double sn2 = CurrencyData.toSerialNumber(dt1, false);
        // The end date must not be earlier than the start.
        boolean bError = sn1 < sn2;

        if (bError == false) {
            CurrencyData.splitDate(dt1, year1, month1, day1, hour1, minute1, second1, true);
            CurrencyData.splitDate(dt2, year2, month2, day2, hour2, minute2, second2, true);

            // Y counts whole years, the year difference less one when the end's month and day fall
            // before the start's; for example 2010-03-15 to 2012-03-14 gives 2 - 1 = 1.
            if (CurrencyData.compareText(unit, new StringValue("Y")) == 0) {
                ret = year2.value - year1.value;
                if (month2.value < month1.value) {
                    ret -= 1.0;
                } else {
                    if (month2.value == month1.value) {
                        if (day2.value < day1.value) {
                            ret -= 1.0;
                        }
                    }
                }
            } else if (CurrencyData.compareText(unit, new StringValue("M")) == 0) {
                // M counts whole months; for example 2010-01-31 to 2010-03-30 gives 2, and 30 < 31
                // takes it to 1.
                ret = (year2.value - year1.value) * 12 + month2.value - month1.value;
                if (day2.value < day1.value) {
                    ret -= 1.0;
                }
            } else if (CurrencyData.compareText(unit, new StringValue("D")) == 0) {
                // D is the plain difference of the two serial numbers, for example 40544 - 40179 =
                // 365.
                ret = CurrencyData.toSerialNumber(dt2, false) - CurrencyData.toSerialNumber(dt1, false);
            } else if (CurrencyData.compareText(unit, new StringValue("YM")) == 0) {
                int nMonths = 0;
                // YM is the whole-month count of the M unit reduced modulo 12; for example
                // 2010-01-15 to 2012-04-10 gives 27 - 1 = 26 months, so 2.
                nMonths = (year2.value - year1.value) * 12 + month2.value - month1.value;
                if (day2.value < day1.value) {
                    nMonths -= 1;
                }
                ret = nMonths % 12;
            } else if (CurrencyData.compareText(unit, new StringValue("YD")) == 0) {
                // YD moves the end's month and day into the start's year, or into the next year
                // when they fall before the start's month and day, so the shifted date is never
                // before the start; for example start 2010-11-01 and end 2012-02-01 becomes
                // 2011-02-01, giving 30 + 31 + 31 = 92 days.
                if (month2.value < month1.value) {
                    year2.value = year1.value + 1;
                } else if (month2.value == month1.value) {
                    if (day2.value < day1.value) {
                        year2.value = year1.value + 1;
                    } else {
                        year2.value = year1.value;
                    }
                } else {
                    year2.value = year1.value;
                }

                // The rebuilt date has zero time fields and is released once its serial has been
                // taken.
                DateValue dt = CurrencyData.makeDate(year2.value, month2.value, day2.value, 0, 0, 0, false);
                ret = CurrencyData.toSerialNumber(dt, false) - CurrencyData.toSerialNumber(dt1, false);
                if (dt != null) {
                    dt.release();
                }
            } else if (CurrencyData.compareText(unit, new StringValue("MD")) == 0) {
                // MD counts days while ignoring months and years, giving the plain day difference
                // when the end day is not smaller.
                if (day2.value >= day1.value) {
                    ret = day2.value - day1.value;
                } else {
                    // Otherwise it counts the rest of the start's month plus the end day, with
                    // month1's length looked up in year 2011, so February counts 28 days; for
                    // example start day 20 in January and end day 5 give 31 - 20 + 5 = 16.
                    ret = CurrencyData.daysInMonth(month1.value, 2011) - day1.value + day2.value;
                }
            } else {
                // Unknown unit: ret stays zero.
                error.errorType = WorksheetError._wse_invalid_number;
            }
        } else {
            // ret is zero.
            error.errorType = WorksheetError._wse_invalid_number;
        }

        return ret;
    }

}
