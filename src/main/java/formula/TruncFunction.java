/*
 * Spreadsheet TRUNC function: it cuts a number to a given count of decimal places by scaling it
 * up, truncating to a long and scaling back down. It caches either that number or an invalid-value
 * error.
 */
package formula;

public final class TruncFunction extends SpreadsheetFunction {

    public TruncFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_trunc, new StringValue("TRUNC"), CellType._ct_number, NumberDataType._dt_general, 1, 2, new StringValue("The TRUNC() function converts a number to an integer by removing the decimal (fractional) part."));
        stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new TruncFunction();
    }

    @Override
    public final void onComputed(CellReference p_ref, ArgList p_args, ValueList p_values) {
        WorksheetError error = WorksheetError._wse_invalid_value;

        Expression ex1 = (Expression) CurrencyData.getItem(p_args, 0);
        Expression ex2 = (Expression) CurrencyData.getOptionalItem(p_args, 1);

        if (!FormulaFunctions.isError(ex1, p_ref) && !FormulaFunctions.isError(ex2, p_ref)) {
            ex1 = FormulaFunctions.resolve(ex1, p_ref);
            ex2 = FormulaFunctions.resolve(ex2, p_ref);
            CellError cell = new CellError();
            if (FormulaFunctions.isNumeric(ex1, p_ref, true, p_values, cell))
                if (FormulaFunctions.isNumeric(ex2, p_ref, true, p_values, cell)) {
                    double dResult = FormulaFunctions.toNumber(ex1, p_ref, p_values, cell);
                    // The digit count is cut to an int before use, so 2.7 acts as 2.
                    double dDigits = MathUtil.pow(10.0, (int) FormulaFunctions.toNumber(ex2, p_ref, p_values, cell));
                    dResult *= dDigits;
                    // The cast binds to dResult only. For 3.789 with 2 digits, 378.9 becomes 378
                    // and 378 / 100 gives 3.78; -3.789 gives -3.78, because the cast drops the
                    // fraction toward zero.
                    cachedResult = new NumericFormat(null, (long) dResult / dDigits, false);
                }
            cell.release();
        }

        if (cachedResult == null)
            cachedResult = new ErrorValue(null, error);
        // The result type follows whatever result was stored, number or error.
        resultType = cachedResult.getValueType(p_ref, p_values);

    }

}
