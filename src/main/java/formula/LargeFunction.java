/*
 * Defines the LARGE spreadsheet function with exactly two arguments: an array first and a scalar n
 * second. Evaluation goes through a DoubleBuffer that collects the numbers with n as its last
 * entry. getReturnType picks the result from that buffer and caches it in cachedResult.
 */
package formula;

public final class LargeFunction extends StatisticFunction {
    public LargeFunction() {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_large, new StringValue("LARGE"), CellType._ct_number, NumberDataType._dt_general, 2, 2, new StringValue("The LARGE() function returns the nth largest number."));
        this.argMode = ArgKinds.SCALAR;
    }
    @Override
    public final SpreadsheetFunction createInstance() {
        return new LargeFunction();
    }
    @Override
    public final ProxyCell createEvaluator(CellReference cellReference, ArgList argList, int index) {
        return new DoubleBuffer(this, argList, index);
    }
    @Override
    public final int getArgMode(int index) {
        return index == 0 ? ArgKinds.ARRAY : ArgKinds.SCALAR;
    }
    @Override
    public final void onComputed(CellReference cellReference, ArgList argList, ValueList context) {
        this.evaluateNth(cellReference, argList, context);
    }
    @Override
    public final boolean isMatchingType(Expression source1Expression, Expression simpleExpression, CellReference cellReference, ValueList context, CellError errorReference) {
        // An argument counts only if it reads as a number and is not a logical literal, so TRUE
        // and FALSE are left out.
        return FormulaFunctions.canReadAsNumber(simpleExpression, cellReference, true, context, errorReference) && !(simpleExpression instanceof LogicalLiteral);
    }
    @Override
    public final WorksheetError getArgError() {
        return WorksheetError._wse_invalid_number;
    }
    @Override
    public final WorksheetError getRefError() {
        return WorksheetError._wse_invalid_value;
    }
    @Override
    public final WorksheetError getTypeError() {
        return WorksheetError._wse_invalid_number;
    }
    @Override
    public final CellType getReturnType(DoubleBuffer doubleBuffer) {
        CellType cellType = CellType._ct_number;
        // n is the last buffered value, truncated by the cast, so 2.7 becomes 2.
        int index = doubleBuffer.position >= 2 ? (int)doubleBuffer.values[doubleBuffer.position - 1] : 0;
        // n must lie between 1 and the number of collected values; otherwise the result is an
        // invalid-number error.
        if (doubleBuffer.position >= 2 && index >= 1 && index <= doubleBuffer.position - 1) {
            CurrencyData.sortDoubles(doubleBuffer.values, doubleBuffer.position - 1);
            // Only the first position - 1 entries are sorted, which leaves n in place. Example:
            // values 4, 9, 2 sorted ascending as 2, 4, 9 with n = 2 give position 4 and values[4 -
            // 1 - 2] = values[1] = 4.
            double resultValue = doubleBuffer.values[doubleBuffer.position - 1 - index];
            this.cachedResult = new NumericFormat(null, resultValue, false);
        } else {
            cellType = CellType._ct_error_value;
            this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
        }
        return cellType;
    }
}
