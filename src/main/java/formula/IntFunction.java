/*
 * Implements INT: a single-cell argument that can be read as a number is passed through
 * MathUtil.floor and cached as a NumericFormat. A multi-cell range, or an argument that cannot be
 * read as a number, leaves cachedResult null, which then becomes an invalid-value ErrorValue.
 * resultType is taken from whichever result ended up cached.
 */
package formula;

public final class IntFunction extends SpreadsheetFunction {
    public IntFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_int, new StringValue("INT"), CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue("The INT() function rounds a number down to the nearest integer."));
        this.stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new IntFunction();
    }

    @Override
    public final void onComputed(CellReference anchorCell, ArgList lpArgList, ValueList lpExternalCache) {
        WorksheetError ec = WorksheetError._wse_invalid_value;
        Expression value = CurrencyData.getArgument(lpArgList, 0);
        if (!FormulaFunctions.isMultiCellRange(value, anchorCell)) {
            Expression operand = FormulaFunctions.dereferenceOperand(value, anchorCell);
            // lpError only gathers read errors for these two calls and is released whether or not
            // a number was produced.
            CellError lpError = new CellError();
            if (FormulaFunctions.canReadAsNumber(operand, anchorCell, true, lpExternalCache, lpError)) {
                double result = MathUtil.floor(FormulaFunctions.getOperandNumber(operand, anchorCell, lpExternalCache, lpError));
                this.cachedResult = new NumericFormat(null, result, false);
            }
            lpError.release();
        }
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValue(null, ec);
        }
        this.resultType = this.cachedResult.getValueType(anchorCell, lpExternalCache);
    }
}
