/*
 * Implements RADIANS with exactly one argument. evaluateNumeric turns degrees into radians by
 * multiplying by a pi constant and dividing by 180. resultTypeFor and evaluateError each check the
 * same two cases for a value error: a multi-cell range, and text that cannot be read as a number.
 */
package formula;

/*
Function:
    RADIANS
Arguments:
    Number (required)
Remarks:
    · The Number argument is the angle in degrees that you want to convert to radians.
*/

public final class RadiansFunction extends SpreadsheetFunction {
    public RadiansFunction() {
        // The minimum and maximum argument counts are both 1.
        super(FunctionCategory.TRIGONOMETRIC, FormulaFunction._fn_radians,
            new StringValue("RADIANS"),
            CellType._ct_number, NumberDataType._dt_general, 1, 1,
            new StringValue("The RADIANS() function converts an angle in degrees into radians.")
        );
        this.stale = true;
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        return new RadiansFunction();
    }
    
    @Override
    public final void evaluateNumeric(final CellReference cellRef, final Expression expr, final Accumulator accumulator,
    final int index, final int count, ProxyCell proxyCell, final ValueList valueList, final CellError cellError) {
        // Dereferencing makes a cell reference give the value held in that cell.
        final Expression operand = FormulaFunctions.dereferenceOperand(expr, cellRef);
        if (accumulator != null) {
            // The operand's number is stored in total first, and then converted in place by the
            // next step.
            accumulator.total = FormulaFunctions.getOperandNumber(operand, cellRef, valueList, cellError);
        }
        if (accumulator != null) {
            // For example, 90 degrees gives 90 × 3.14159265358979 / 180, which is about 1.5707963.
            accumulator.total = (accumulator.total * 3.14159265358979) / 180.0;
        }
    }
    
    @Override
    public final CellType resultTypeFor(final CellReference cellRef, final ArgList args, final ValueList valueList, final DataTypeHolder dataTypeEx, final CellError cellError) {
        // Defaults to the declared number type. A multi-cell range is a value error. So is text
        // that fails canReadAsNumber.
        CellType typeResult = resultType;
        // Only the first argument is examined, since the function takes exactly one.
        Expression arg0 = (Expression)CurrencyData.argAt(args, 0);
        // The range check comes before dereferencing, so an argument such as A1:B2 is flagged as a
        // value error.
        if (FormulaFunctions.isMultiCellRange(arg0, cellRef)) {
            typeResult = CellType._ct_error_value;
        } else {
            final Expression operand = FormulaFunctions.dereferenceOperand(arg0, cellRef);
            final CellType type0 = FormulaFunctions.getOperandType(operand, cellRef, valueList);
            // Text such as "45" that reads as a number keeps the default number type.
            if ((type0 == CellType._ct_text) && !FormulaFunctions.canReadAsNumber(operand, cellRef, true, valueList, cellError)) {
                typeResult = CellType._ct_error_value;
            }
        }
        return typeResult;
    }
    
    @Override
    public final void evaluateError(final CellReference cellRef, final Expression expr, final ErrorHolder errorHolder,
    final int index, final int count, ProxyCell proxyCell, final ValueList valueList, final CellError cellError) {
        // The result starts as no error and changes only for a range or for unreadable text.
        WorksheetError cellErrorResult = WorksheetError._wse_no_error;
        if (FormulaFunctions.isMultiCellRange(expr, cellRef)) {
            cellErrorResult = WorksheetError._wse_invalid_value;
        } else {
            final Expression operand = FormulaFunctions.dereferenceOperand(expr, cellRef);
            // A null operand counts as empty and is not reported as an error.
            CellType operandTypeResult = operand != null ? operand.getValueType(cellRef, valueList) : CellType._ct_empty;
            if ((operandTypeResult == CellType._ct_text) && !FormulaFunctions.canReadAsNumber(operand, cellRef, true, valueList, cellError)) {
                cellErrorResult = WorksheetError._wse_invalid_value;
            }
        }
        // When errorHolder is null, the computed error is discarded.
        if (errorHolder != null) errorHolder.error = cellErrorResult;
    }
}
