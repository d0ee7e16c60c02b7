/*
 * Spreadsheet TRUE function in the logical category, which yields the logical value true.
 */
package formula;

public final class TrueFunction extends SpreadsheetFunction {

    public TrueFunction() {
        super(FunctionCategory.LOGICAL, FormulaFunction._fn_true, new StringValue("TRUE"), CellType._ct_logical, NumberDataType._dt_general, 0, 0, new StringValue("The TRUE() function returns the logical value TRUE."));
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new TrueFunction();
    }

    @Override
    public final void evaluateBoolean(CellReference p_ref, Expression p_fn_arg, FlagHolder p_result, int p_index, ProxyCell p_cells, ValueList p_values, CellError p_cell_error) {
        // The flag is set to true whatever the arguments are; a null holder is skipped.
        if (p_result != null)
            p_result.enabled = true;
    }

}
