/*
 * Implements RAND with no arguments. evaluateNumeric scales a non-negative integer from MathUtil
 * into a fraction stored in total, and any arguments produce an invalid-arguments error instead.
 */
package formula;

/*
Function:
    RAND
Arguments:
    None
Remarks:
    · The RAND function returns a random real number between 0 and 1.
*/

public final class RandFunction extends SpreadsheetFunction {
    public RandFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_rand,
            new StringValue("RAND"),
            CellType._ct_number, NumberDataType._dt_general, 0, 0,
            new StringValue("The RAND() function returns a random number between 0 and 1.")
        );
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        return new RandFunction();
    }
    
    @Override
    public final void evaluateNumeric(final CellReference cellRef, final Expression expr, final Accumulator accumulator,
    final int argIndex, final int argCount, ProxyCell proxyCell, final ValueList valueList, final CellError cellError) {
        if (argCount == 0) {
            // The divisor is 2^31, so an integer from 0 to 2^31−1 maps into [0, 1): for example,
            // 1073741824 gives 0.5.
            double newValue = MathUtil.nextNonNegativeInt() / 2.147483648E09;
            if (accumulator != null) accumulator.total = newValue;
        } else {
            // Unlike accumulator, cellError is used here without a null check.
            cellError.errorType = WorksheetError._wse_invalid_args;
        }
    }
}
