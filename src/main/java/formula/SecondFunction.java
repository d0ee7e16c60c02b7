/*
 * Implements SECOND, which takes the seconds from a date-valued number argument. resultTypeFor
 * rejects range operands and non-numeric operands before evaluation and caches an invalid-value
 * error for them. evaluateNumeric then reads the operand as a date and writes its seconds into the
 * accumulator's total.
 */
package formula;

public final class SecondFunction extends SpreadsheetFunction {
    public SecondFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_second, new StringValue("SECOND"), CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue("The SECOND() function returns the second of the date argument."));
        this.stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new SecondFunction();
    }

    @Override
    public final CellType resultTypeFor(CellReference cell, ArgList inputs, ValueList sharedGroup, DataTypeHolder dataTypeHolder, CellError cellError) {
        CellType eType = this.resultType;
        Expression operandExpr = (Expression) CurrencyData.argAt(inputs, 0);
        if (operandExpr instanceof AreaRef) {
            eType = CellType._ct_error_value;
        } else if (operandExpr.getValueType(cell, sharedGroup) != CellType._ct_number) {
            eType = CellType._ct_error_value;
        }
        // Only the error case touches cachedResult; a valid type leaves it as it was.
        if (eType == CellType._ct_error_value) {
            this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
        }
        return eType;
    }

    @Override
    public final void evaluateNumeric(CellReference cell, Expression expr, Accumulator result, int index, int count, ProxyCell scratch, ValueList sharedGroup, CellError cellError) {
        // Needs a non-null expression and exactly one value. Anything else, or a value that is not
        // a number, sets invalid-args on cellError.
        if (expr != null && count == 1) {
            if (expr.getValueType(cell, sharedGroup) == CellType._ct_number) {
                DateValue date = expr.getDirectValue(cell, sharedGroup, cellError);
                // getSecond is called with true, and the date is released after use. A null date
                // gives a total of 0 rather than an error.
                if (date != null) {
                    if (result != null) {
                        result.total = CurrencyData.getSecond(date, true);
                    }
                    if (date != null) {
                        date.release();
                        return;
                    }
                    return;
                }
                if (result != null) {
                    result.total = 0.0d;
                    return;
                }
                return;
            }
            cellError.errorType = WorksheetError._wse_invalid_args;
            return;
        }
        cellError.errorType = WorksheetError._wse_invalid_args;
    }
}
