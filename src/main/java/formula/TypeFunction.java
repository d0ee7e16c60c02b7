/*
 * Spreadsheet TYPE function: it caches a number coding the argument's kind. The codes are 1 for a
 * number or empty value, 2 for text, 4 for logical, 16 for an error or any other kind, and 64 for
 * a cell range group.
 */
package formula;

public final class TypeFunction extends SpreadsheetFunction {

    public TypeFunction() {
        super(FunctionCategory.INFORMATION, FormulaFunction._fn_type, new StringValue("TYPE"), CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue("The TYPE() function returns the type of the value. Number=1, text=2, logical=4, error=16, array=64"));
        stale = true;
        inlineArgs = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new TypeFunction();
    }

    @Override
    public final void onComputed(CellReference p_ref, ArgList p_args, ValueList p_values) {
        resultType = CellType._ct_number;

        Expression ex = (Expression) CurrencyData.getItem(p_args, 0);

        if (FormulaFunctions.isError(ex, p_ref)) {
            cachedResult = new NumericFormat(null, 16.0, false);
        } else {
            // The range check runs on the argument before it is resolved.
            if (ex instanceof CellRangeGroup)
                cachedResult = new NumericFormat(null, 64.0, false);
            else {
                ex = FormulaFunctions.resolve(ex, p_ref);
                CellType ct = FormulaFunctions.typeOf(ex, p_ref, p_values);
                double val;
                // An empty argument counts as a number, so it gives 1.
                if (ct == CellType._ct_number || ct == CellType._ct_empty)
                    val = 1;
                else
                if (ct == CellType._ct_text)
                    val = 2;
                else
                if (ct == CellType._ct_logical)
                    val = 4;
                else
                    val = 16;
                cachedResult = new NumericFormat(null, val, false);
            }
        }

    }

}
