/*
 * Registers FALSE as a logical spreadsheet function. createInstance returns a fresh copy, and
 * evaluateBoolean sets the result flag to false.
 */
package formula;

public final class FalseFunction extends SpreadsheetFunction {
    public FalseFunction() {
        super(FunctionCategory.LOGICAL, FormulaFunction._fn_false, new StringValue("FALSE"), CellType._ct_logical, NumberDataType._dt_general, 0, 0, new StringValue("The FALSE() function returns the logical value FALSE."));
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new FalseFunction();
    }

    @Override
    public final void evaluateBoolean(CellReference cellRef, Expression arg, FlagHolder result, int argIndex, ProxyCell cell, ValueList values, CellError err) {
        if (result != null) {
            result.enabled = false;
        }
    }
}
