/*
 * Implements ISODD with the same three hooks as ISEVEN. resultTypeFor checks the argument count
 * and operand type, evaluateBoolean writes the parity test into flagHolder.enabled, and
 * evaluateError chooses the reported error. The parity test keeps the value as a double and strips
 * the fraction with % 1, so it has no int range limit. It reports NaN as not odd, whereas ISEVEN's
 * cast to int makes NaN count as even.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISODD" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsOddFunction extends SpreadsheetFunction {

    //-------------------------------------------------------------------------
    // construction
    //-------------------------------------------------------------------------

    public IsOddFunction() {
        super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_odd, new StringValue("ISODD"), CellType._ct_logical,
                NumberDataType._dt_general, 1, 1,
                new StringValue("The ISODD() function returns true if the number argument is odd."));

        stale = true;
    }

    //-------------------------------------------------------------------------
    // function creation
    //-------------------------------------------------------------------------

    @Override
    public final SpreadsheetFunction createInstance() {
        return new IsOddFunction();
    }

    //-------------------------------------------------------------------------
    // result type
    //-------------------------------------------------------------------------

    @Override
    public final CellType resultTypeFor(CellReference trueEntry, ArgList argList,
                                     ValueList providerList, DataTypeHolder dataTypeHolder, CellError celError) {
        // Logical only when the argument count is within the min/max limits, the operand is
        // neither error nor logical, and canReadAsNumber accepts it. Every other case gives the
        // error type.
        CellType cexpResultType = CellType._ct_logical;

        if (CurrencyData.count(argList) >= minArgs && CurrencyData.count(argList) <= maxArgs) {
            Expression argExp = CurrencyData.elementAt(argList, 0);
            // The operand type is computed once and checked against both excluded types before
            // canReadAsNumber is consulted.
            CellType vtType = FormulaFunctions.getOperandType(argExp, trueEntry, providerList);
            if (vtType != CellType._ct_error_value && vtType != CellType._ct_logical) {
                if (!FormulaFunctions.canReadAsNumber(argExp, trueEntry, true, providerList, celError))
                    cexpResultType = CellType._ct_error_value;
            } else cexpResultType = CellType._ct_error_value;
        } else cexpResultType = CellType._ct_error_value;

        return cexpResultType;
    }

    //-------------------------------------------------------------------------
    // entry evaluation
    //-------------------------------------------------------------------------

    @Override
    public final void evaluateBoolean(CellReference trueEntry, Expression argExp,
                                 FlagHolder flagHolder, int argIndex, ProxyCell xcex,
                                 ValueList providerList, CellError celError) {
        // Starts as TRUE, so a null argument is reported as odd, just as ISEVEN reports a null
        // argument as even.
        boolean isOdd = true;
        if (argExp != null) {
            double number = FormulaFunctions.getOperandNumber(argExp, trueEntry, providerList, celError);
            // Dropping the fraction truncates toward zero, so 3.7 becomes 3 (odd) and -2.5 becomes
            // -2 (not odd). NaN is not odd.
            double iNumber = number - number % 1;
            // NaN must be tested explicitly, because NaN % 2 == 0 is false and NaN would otherwise
            // count as odd. Infinite inputs also arrive here as NaN, since Infinity % 1 is NaN.
            if (Double.isNaN(iNumber) || iNumber % 2 == 0) isOdd = false;
        }
        // With a null holder the result is discarded.
        if (flagHolder != null) flagHolder.enabled = isOdd;
    }

    // evaluateError (override for error values)
    //-------------------------------------------------------------------------

    @Override
    public final void evaluateError(CellReference trueEntry, Expression argExp, ErrorHolder eeffect,
                                        int argIndex, int error, ProxyCell xcex, ValueList providerList, CellError celError) {
        WorksheetError worksheetError = WorksheetError._wse_no_error;

        // A null argument is treated as empty, so it becomes _wse_invalid_value instead of
        // reaching getError.
        CellType type = (argExp != null) ? argExp.getValueType(trueEntry, providerList) : CellType._ct_empty;
        if (type == CellType._ct_error_value)
            worksheetError = argExp.getError(trueEntry, providerList);
        else worksheetError = WorksheetError._wse_invalid_value;

        // Both branches above assign, so the initial _wse_no_error is never delivered; with a null
        // holder the chosen error is dropped.
        if (eeffect != null) eeffect.error = worksheetError;
    }
}
