/*
 * Evaluates YEARFRAC or DAYS360 from a start date, an end date and an optional basis; the function
 * code given to the constructor chooses which. onComputed checks operand kinds, converts both
 * serial dates to whole-day dates and passes them to FormulaFunctions.yearFraction. It stores the
 * absolute result in cachedResult, and any failed check stores an error value there instead.
 */
package formula;

public final class YearFracDays360Function extends SpreadsheetFunction
{
    @Override
    public final SpreadsheetFunction createInstance()
    { return new YearFracDays360Function(functionName); }

    public YearFracDays360Function(FormulaFunction function)
    {
        // Two or three arguments are allowed. A function code other than the two handled leaves
        // the label and description unset.
        super(FunctionCategory.DATE_TIME, function, null, CellType._ct_number, NumberDataType._dt_general, 2, 3, null);

        switch (function) {
            case _fn_yearfrac:
                setLabel(new StringValue("YEARFRAC"));
                setAltLabel(new StringValue("The YEARFRAC() function calculates the fraction of a year represented by the number of whole days from start_date to end_date." +
                        " Use the YEARFRAC function to identify the proportion of a whole year's benefits or obligations to assign to a specific term."));
                break;
            case _fn_days360:
                setLabel(new StringValue("DAYS360"));
                setAltLabel(new StringValue("The DAYS360() function calculates the number of days from one date to another date based on a 360-day year (twelve 30-day months)," +
                        " which is used in some accounting calculations. Use this function to help compute payments if your accounting system is based on twelve 30-day months."));
                break;

            default:
                break;
        }

        stale = true;
        argMode = ArgKinds.NUMBERS;
        setInlineArgs(true);
    }

    @Override
    public final void onComputed(CellReference cell, ArgList args, ValueList doc)
    {
        Expression startDateOperand = (Expression)CurrencyData.itemAt(args, 0);
        Expression endDateOperand = (Expression)CurrencyData.itemAt(args, 1);
        Expression basisOperand = null;

        CellError error = new CellError();
        // Without a third argument, the basis type counts as a number and its value as 0.
        if (CurrencyData.getSize(args) == 3) {
            basisOperand = (Expression)CurrencyData.itemAt(args, 2);
        }

        // A range in any argument position gives an invalid-value error before any operand is
        // evaluated.
        if (startDateOperand instanceof AreaRef || endDateOperand instanceof AreaRef || basisOperand instanceof AreaRef) {
            cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
        } else {
            // A missing start or end counts as empty, which fails the number check and leads to an
            // invalid-value error below.
            CellType startDateResultType = startDateOperand != null? startDateOperand.getValueType(cell, doc): CellType._ct_empty;
            CellType endDateResultType = endDateOperand != null? endDateOperand.getValueType(cell, doc): CellType._ct_empty;
            CellType basisResultType = basisOperand != null? basisOperand.getValueType(cell, doc): CellType._ct_number;

            // The _fn_days360 function can support a logical basis value.
            if (startDateResultType == CellType._ct_number &&
                    endDateResultType == CellType._ct_number &&
                    (basisResultType == CellType._ct_number || functionName == FormulaFunction._fn_days360 && basisResultType == CellType._ct_logical)) {
                double startDateSerialDate = FormulaFunctions.getOperandNumber(startDateOperand, cell, doc, error);
                double endDateSerialDate = FormulaFunctions.getOperandNumber(endDateOperand, cell, doc, error);
                // The int cast truncates toward zero, so a basis of 1.9 becomes 1.
                int basis = basisOperand != null? (int)FormulaFunctions.getOperandNumber(basisOperand, cell, doc, error): 0;

                // The 0 to 4 basis range is enforced only for YEARFRAC; DAYS360 accepts any basis.
                if (startDateSerialDate < 0.0 || endDateSerialDate < 0.0 || (functionName == FormulaFunction._fn_yearfrac && (basis < 0 || basis > 4))) {
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
                } else {
                    // Fractions of a day are dropped, so serial dates 100.7 and 200.2 become days
                    // 100 and 200.
                    DateValue startDate = CurrencyData.fromSerialDate(MathUtil.floor(startDateSerialDate), false);
                    DateValue endDate = CurrencyData.fromSerialDate(MathUtil.floor(endDateSerialDate), false);

                    double result = 0.0;

                    if (functionName == FormulaFunction._fn_yearfrac) {
                        result = MathUtil.absDouble(FormulaFunctions.yearFraction(startDate, endDate, basis, false));
                    } else if (functionName == FormulaFunction._fn_days360) {
                        // Basis 0 selects method 0 and every other value selects method 4. Both
                        // calls pass true where YEARFRAC passes false.
                        if (basis == 0)
                            result = FormulaFunctions.yearFraction(startDate, endDate, 0, true);
                        else
                            result = FormulaFunctions.yearFraction(startDate, endDate, 4, true);
                    }

                    // The absolute value keeps the result non-negative even when the end date
                    // precedes the start date.
                    result = MathUtil.absDouble(result);
                    cachedResult = new NumericFormat(null, result, false);

                    if (startDate != null) startDate.release();
                    if (endDate != null) endDate.release();
                }
            } else {
                // Errors are checked in argument order. An operand holding an error passes its own
                // code through, and the first non-number gives an invalid-value error, as does a
                // logical basis for YEARFRAC.
                if (startDateResultType == CellType._ct_error_value) {
                    cachedResult = new ErrorValue(null, startDateOperand.getError(cell, doc));
                } else if (startDateResultType != CellType._ct_number) {
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                } else if (endDateResultType == CellType._ct_error_value) {
                    cachedResult = new ErrorValue(null, endDateOperand.getError(cell, doc));
                } else if (endDateResultType != CellType._ct_number) {
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                } else if (basisResultType == CellType._ct_error_value) {
                    cachedResult = new ErrorValue(null, basisOperand.getError(cell, doc));
                } else if (basisResultType != CellType._ct_number) {
                    cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
                }
            }
        }
        error.release();
    }
} // YearFracDays360Function
