/*
 * Implements ROUNDUP with exactly two arguments, which evaluateNumeric takes one at a time. The
 * first argument stores the number in the accumulator, and the second rounds that stored total to
 * the given digit count. resultTypeFor makes the result an error if either argument's value type
 * is an error. evaluateError copies the first argument error it meets into the holder.
 */
package formula;

public final class RoundUpFunction extends SpreadsheetFunction
{
    public RoundUpFunction()
    {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_round_up, new StringValue("ROUNDUP"), CellType._ct_number, NumberDataType._dt_general, 2, 2, new StringValue("The ROUNDUP() function rounds a number up, away from zero."));
    }
    
    @Override
    public final SpreadsheetFunction createInstance()
    {
        return new RoundUpFunction();
    }
    
    @Override
    public final CellType resultTypeFor(CellReference cellRef, ArgList args, ValueList values, DataTypeHolder typeHolder, CellError cellError)
    {
        CellType result = resultType;
        Expression expression = (Expression)CurrencyData.argAt(args, 0);
        Expression digitsExpression = (Expression)CurrencyData.argAt(args, 1);
        CellType valueType = expression.getValueType(cellRef, values);
        CellType digitsType = digitsExpression.getValueType(cellRef, values);
        if(valueType == CellType._ct_error_value || digitsType == CellType._ct_error_value)
            result = CellType._ct_error_value;
        return result;
    }
    
    @Override
    public final void evaluateNumeric(CellReference cellRef, Expression expression, Accumulator accumulator, int argIndex, int argCount, ProxyCell proxyCell, ValueList values, CellError cellError)
    {
        if(argIndex == 0)
        {
            if(accumulator != null)
            {
                // A missing first argument counts as 0.
                double value = expression != null ? expression.getNumber(cellRef, values, cellError) : 0.0D;
                accumulator.total = value;
            }
        } else
        if(argIndex == 1)
        {
            // The int cast truncates toward zero, so 1.9 digits becomes 1 and -1.9 becomes -1; a
            // missing argument means 0 digits.
            int digits = expression == null ? 0 : (int)expression.getNumber(cellRef, values, cellError);
            // Negative digits round to the left of the decimal point: for 1234 with digits -2,
            // 1234 × 10^-2 = 12.34, which is rounded up at 0 places to 13, then multiplied by 10^2
            // to give 1300.
            if(digits < 0)
            {
                double rounded = CurrencyData.ceilDecimal(accumulator.total * MathUtil.pow(10D, digits), 0);
                double scaled = rounded * MathUtil.pow(10D, -digits);
                if(accumulator != null)
                    accumulator.total = scaled;
            } else
            {
                if(accumulator != null)
                    accumulator.total = CurrencyData.ceilDecimal(accumulator.total, digits);
            }
        } else
        {
            // Any argument index beyond 1 records an invalid-arguments error on the cell.
            cellError.errorType = WorksheetError._wse_invalid_args;
        }
    }
    
    @Override
    public final void evaluateError(CellReference cellRef, Expression expression, ErrorHolder errorHolder, int argIndex, int argCount, ProxyCell proxyCell, ValueList values, CellError cellError)
    {
        // Once an error is recorded, later arguments do not replace it.
        if(errorHolder.error == WorksheetError._wse_no_error)
            if(expression.getValueType(cellRef, values) == CellType._ct_error_value)
            {
                WorksheetError argError = expression.getError(cellRef, values);
                if(errorHolder != null)
                    errorHolder.error = argError;
            }
    }
}
