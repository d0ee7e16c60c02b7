/*
 * The ROUNDDOWN function, taking exactly two arguments and giving a numeric result. resultTypeFor
 * reports an error type when either argument's value type is an error. evaluateNumeric is called
 * per operand. Position 0 stores the number in the accumulator's total, position 1 reads the digit
 * count and rounds the total in place through CurrencyData.floorDecimal, and any other position
 * flags invalid arguments. evaluateError copies the first operand error it meets into the result
 * holder.
 */
package formula;

public final class RoundDownFunction extends SpreadsheetFunction
{

    public RoundDownFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_round_down, new StringValue("ROUNDDOWN")
                , CellType._ct_number, NumberDataType._dt_general, 2, 2
                , new StringValue("The ROUNDDOWN() function rounds a number down, towards zero."));
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new RoundDownFunction();
    }

    /************************************************************************************************
     * Returns if number arguments are valid.
     */
    @Override
    public final CellType resultTypeFor(CellReference cellRef, ArgList argList, ValueList numericValues
            , DataTypeHolder numberType, CellError errorValue) {
        CellType resultType = this.resultType;
        Expression arg1 = (Expression) CurrencyData.getArg(argList, 0);
        Expression arg2 = (Expression) CurrencyData.getArg(argList, 1);
        // A missing argument takes the function's own result type, so it never produces an error
        // here.
        CellType type1 = (arg1 != null) ? arg1.getValueType(cellRef, numericValues) : resultType;
        CellType type2 = (arg2 != null) ? arg2.getValueType(cellRef, numericValues) : resultType;

        return (type1 == CellType._ct_error_value || type2 == CellType._ct_error_value ? CellType._ct_error_value : resultType);
    }

    /************************************************************************************************
     * Rounds down towards zero.
     */
    @Override
    public final void evaluateNumeric(CellReference cellRef, Expression operand, Accumulator value
            , int num, int total, ProxyCell proxyCell, ValueList numericValues, CellError errorValue) {
        double resultValue;
        int digitCount;

        // Operand 0 must arrive before operand 1, because operand 1 rounds the total that operand
        // 0 stored.
        if (num == 0) {
            if (value != null) {
                value.total = (operand != null)
                        ? operand.getNumber(cellRef, numericValues, errorValue) : 0.0;
            }
        } else if (num == 1) {
            // Get number of digits to round to.
            digitCount = (operand != null)
                    ? (int) operand.getNumber(cellRef, numericValues, errorValue) : 0;

            // The int cast truncates the digit count toward zero. Negative counts scale the total
            // down, floor it at 0 places, then scale back. Example: total 1234.5 and digits -2
            // give 12.345, floored to 12, then times 100 gives 1200.
            if (digitCount < 0) {
                // Int. digits to round to, round down
                resultValue = CurrencyData.floorDecimal(value.total * MathUtil.pow(10.0, digitCount), 0);
                // Restore magnitude
                resultValue = resultValue * MathUtil.pow(10.0, -digitCount);

                if (value != null) {
                    value.total = resultValue;
                }
            } else {
                // Non-negative counts, including 0, go straight to floorDecimal with that many
                // places.
                if (value != null) {
                    value.total = CurrencyData.floorDecimal(value.total, digitCount);
                }
            }
        } else {
            // A third or later operand sets the invalid-arguments error without touching the
            // total.
            errorValue.errorType = WorksheetError._wse_invalid_args;
        }
    }

    /************************************************************************************************
     * Returns an error passed in to the function.
     */
    @Override
    public final void evaluateError(CellReference cellRef, Expression operand, ErrorHolder resultValue
            , int num, int total, ProxyCell proxyCell, ValueList numericValues, CellError errorValue) {
        // Use the first error from operands.
        if (resultValue.error == WorksheetError._wse_no_error && operand.getValueType(cellRef, numericValues) == CellType._ct_error_value) {
            // Only the first error is kept: once resultValue.error is set, later operands are not
            // examined.
            WorksheetError operandError = operand.getError(cellRef, numericValues);
            if (resultValue != null) {
                resultValue.error = operandError;
            }
        }
    }
}
