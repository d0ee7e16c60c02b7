/*
 * Implements twelve circular and hyperbolic spreadsheet functions. The function code passed in
 * picks both the label and the math routine. The constructor sets the two text values for that
 * code, and evaluateNumeric converts the single argument and writes the result into the
 * accumulator. resultTypeFor and evaluateError run the same three checks: an error argument, text
 * that cannot be read as a number, and a value outside the function's domain. Only evaluateError
 * tells the last case apart, reporting it as an invalid number rather than an invalid value, and
 * isArgumentValid holds the domain rules both of them use.
 */
package formula;

public final class TrigFunction extends SpreadsheetFunction {

    public TrigFunction(FormulaFunction p_fn) {
        // The label and the second text value are passed as null here and filled in by the switch
        // below, so a code outside the twelve cases leaves both unset.
        super(FunctionCategory.TRIGONOMETRIC, p_fn, null, CellType._ct_number, NumberDataType._dt_general, 1, 1, null);

        switch (p_fn) {
            case _fn_sin:
                setLabel(new StringValue("SIN"));
                setAltLabel(new StringValue("The SIN() function returns the sine of the degree angle argument."));
                break;
            case _fn_cos:
                setLabel(new StringValue("COS"));
                setAltLabel(new StringValue("The COS() function returns the cosine of the degree angle argument."));
                break;
            case _fn_tan:
                setLabel(new StringValue("TAN"));
                setAltLabel(new StringValue("The TAN() function returns the tangent of the degree angle argument."));
                break;
            case _fn_asin:
                setLabel(new StringValue("ASIN"));
                setAltLabel(new StringValue("The ASIN() function returns the arcsine of a number in radians in the range -PI/2 to PI/2."));
                break;
            case _fn_acos:
                setLabel(new StringValue("ACOS"));
                setAltLabel(new StringValue("The ACOS() function returns the arccosine of a number in radians in the range 0 to PI."));
                break;
            case _fn_atan:
                setLabel(new StringValue("ATAN"));
                setAltLabel(new StringValue("The ATAN() function returns the arctangent of a number in radians in the range -PI/2 to PI/2."));
                break;
            case _fn_sinh:
                setLabel(new StringValue("SINH"));
                setAltLabel(new StringValue("The SINH() function returns the hyperbolic sine of a number."));
                break;
            case _fn_cosh:
                setLabel(new StringValue("COSH"));
                setAltLabel(new StringValue("The COSH() function returns the hyperbolic cosine of a number."));
                break;
            case _fn_tanh:
                setLabel(new StringValue("TANH"));
                setAltLabel(new StringValue("The TANH() function returns the hyperbolic tangent of a number."));
                break;
            case _fn_asinh:
                setLabel(new StringValue("ASINH"));
                setAltLabel(new StringValue("The ASINH() function returns the hyperbolic arcsine of a number."));
                break;
            case _fn_acosh:
                setLabel(new StringValue("ACOSH"));
                setAltLabel(new StringValue("The ACOSH() function returns the hyperbolic arccosine of a number."));
                break;
            case _fn_atanh:
                setLabel(new StringValue("ATANH"));
                setAltLabel(new StringValue("The ATANH() function returns the hyperbolic arctangent of a number."));
                break;

        }

        stale = true;

    }

    @Override
    public final SpreadsheetFunction createInstance() {
        // The fresh instance is built from the stored function code, so it gets the same label and
        // text through the constructor's switch.
        return new TrigFunction(functionName);
    }

    @Override
    public final CellType resultTypeFor(CellReference p_ref, ArgList p_args, ValueList p_values, DataTypeHolder p_dt, CellError p_cell_error) {
        // Starts from the declared number type and changes to an error value when any check fails;
        // otherwise the number type is returned unchanged.
        CellType rt = resultType;

        // Only the first argument is read.
        Expression ex = (Expression) CurrencyData.getItem(p_args, 0);

        if (FormulaFunctions.isError(ex, p_ref))
            rt = CellType._ct_error_value;
        else {
            ex = FormulaFunctions.resolve(ex, p_ref);
            CellType ct = FormulaFunctions.typeOf(ex, p_ref, p_values);
            // Text passes only when it can be read as a number; numbers and other types go
            // straight to the domain check.
            if (ct == CellType._ct_text)
                if (!FormulaFunctions.isNumeric(ex, p_ref, true, p_values, p_cell_error))
                    rt = CellType._ct_error_value;
            // The domain check runs only if the earlier checks passed, so non-numeric text is
            // never converted for it.
            if (rt != CellType._ct_error_value)
                if (!isArgumentValid(p_ref, ex, p_values, p_cell_error))
                    rt = CellType._ct_error_value;
        }

        return rt;

    }

    @Override
    public final void evaluateNumeric(CellReference p_ref, Expression p_fn_arg, Accumulator p_accumulator, int p_index, int p_arg_count, ProxyCell p_cells, ValueList p_values, CellError p_cell_error) {
        // Only the argument at index 0 is used; calls for any other index leave the accumulator
        // untouched.
        if (p_index == 0) {
            // The argument is converted once and then handed to the routine for the stored
            // function code; conversion problems go into p_cell_error instead of stopping here.
            double dResult = FormulaFunctions.toNumber(p_fn_arg, p_ref, p_values, p_cell_error);

            switch (functionName) {
                case _fn_sin:
                    // Each case writes a result only when an accumulator is given.
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.sin(dResult);
                    break;
                case _fn_cos:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.cos(dResult);
                    break;
                case _fn_tan:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.tan(dResult);
                    break;
                case _fn_asin:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.asin(dResult);
                    break;
                case _fn_acos:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.acos(dResult);
                    break;
                case _fn_atan:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.atan(dResult);
                    break;
                case _fn_sinh:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.sinh(dResult);
                    break;
                case _fn_cosh:
                    if (p_accumulator != null)
                        p_accumulator.total = CurrencyData.cosh(dResult);
                    break;
                case _fn_tanh:
                    if (p_accumulator != null)
                    p_accumulator.total = CurrencyData.tanh(dResult);
                    break;
                case _fn_asinh:
                    // The three inverse hyperbolic cases use FormulaFunctions routines, and the
                    // last two also receive p_cell_error, unlike the CurrencyData routines above.
                    if (p_accumulator != null)
                        p_accumulator.total = FormulaFunctions.asinh(dResult);
                    break;
                case _fn_acosh:
                    if (p_accumulator != null)
                        p_accumulator.total = FormulaFunctions.acosh(dResult, p_cell_error);
                    break;
                case _fn_atanh:
                    if (p_accumulator != null)
                        p_accumulator.total = FormulaFunctions.atanh(dResult, p_cell_error);
                    break;
            }
        }
    }

    @Override
    public final void evaluateError(CellReference p_ref, Expression p_fn_arg, ErrorHolder p_error_holder, int p_index, int p_arg_count, ProxyCell p_cells, ValueList p_values, CellError p_cell_error) {
        // The error starts as none and is handed to the holder at the end; an argument that is
        // itself an error is reported as an invalid value.
        WorksheetError error = WorksheetError._wse_no_error;

        Expression ex = p_fn_arg;

        if (FormulaFunctions.isError(ex, p_ref)) {
            error = WorksheetError._wse_invalid_value;
        } else {
            ex = FormulaFunctions.resolve(ex, p_ref);
            // A null resolved argument is treated as empty, which is not text, so it goes on to
            // the domain check.
            CellType ct = ex != null ? ex.getValueType(p_ref, p_values) : CellType._ct_empty;
            if (ct == CellType._ct_text)
                if (!FormulaFunctions.isNumeric(ex, p_ref, true, p_values, p_cell_error))
                    error = WorksheetError._wse_invalid_value;
            // An out-of-domain number maps to invalid number, for example ASIN(1.5) or ATANH(1),
            // while text that is not numeric stays an invalid value.
            if (error == WorksheetError._wse_no_error)
                if (!isArgumentValid(p_ref, ex, p_values, p_cell_error))
                    error = WorksheetError._wse_invalid_number;
        }

        // A null holder drops the result without failing.
        if (p_error_holder != null)
            p_error_holder.error = error;

    }

    private boolean isArgumentValid(CellReference p_ref, Expression p_fn_arg, ValueList p_values, CellError p_cell_error) {
        boolean bResult = true;

        double dResult = FormulaFunctions.toNumber(p_fn_arg, p_ref, p_values, p_cell_error);
        // If converting the argument already raised a cell error, the argument is reported as
        // valid, so that error stands instead of a domain error.
        if (p_cell_error != null && p_cell_error.isError())
            return true;
        // Only the inverse functions listed have domain limits here; every other code accepts any
        // number.
        switch (functionName) {
            case _fn_asin:
            case _fn_acos:
                // ASIN and ACOS accept -1 through 1 inclusive, so 1 passes and 1.0001 fails.
                if (dResult < -1 || dResult > 1)
                    bResult = false;
                break;
            case _fn_acosh:
                // ACOSH needs at least 1, so ACOSH(0.5) fails and ACOSH(1) passes.
                if (dResult < 1)
                    bResult = false;
                break;
            case _fn_atanh:
                // ATANH excludes both ends: 0.999 passes, while -1 and 1 fail.
                if (dResult <= -1 || dResult >= 1)
                    bResult = false;
                break;
        }

        return bResult;
    }

}
