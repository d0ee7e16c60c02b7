/*
 * Placeholder spreadsheet function that accepts from 0 to Integer.MAX_VALUE arguments. Each
 * numeric, string or boolean evaluation only sets a name error and leaves the result untouched.
 */
package formula;

public final class NotImplementedFunction extends SpreadsheetFunction {
    public NotImplementedFunction(FormulaFunction functionName, StringValue label) {
        super(FunctionCategory.UNIMPLEMENTED, functionName, label, CellType._ct_invalid, NumberDataType._dt_general, 0, Integer.MAX_VALUE, new StringValue("NOT IMPLEMENTED"));
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        // The new instance reuses this one's function name and label, so it reports under the same
        // function.
        return new NotImplementedFunction(this.functionName, this.label);
    }

    @Override
    public final void evaluateNumeric(CellReference ref, Expression expr, Accumulator result, int num_alternates, int slot_index, ProxyCell op_refp1, ValueList expected, CellError error) {
        error.errorType = WorksheetError._wse_name;
    }

    @Override
    public final void evaluateString(CellReference ref, Expression expr, TextBuffer result, int num_alternates, int slot_index, ValueList expected, CellError error) {
        error.errorType = WorksheetError._wse_name;
    }

    @Override
    public final void evaluateBoolean(CellReference ref, Expression expr, FlagHolder result, int slot_index, ProxyCell proxy, ValueList expected, CellError error) {
        error.errorType = WorksheetError._wse_name;
    }
}
