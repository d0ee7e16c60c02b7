/*
 * Defines the spreadsheet SIGN function, whose result type is a number. resultTypeFor decides
 * before evaluation whether the call yields a number or a value error. evaluateNumeric writes -1,
 * 0 or 1 into the accumulator. evaluateError chooses which error value to report for the operand.
 */
package formula;

/**
 * This function returns the sign of a number.
 * 
 */
public final class SignFunction extends SpreadsheetFunction
{
    public SignFunction()
    {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sign,
                new StringValue("SIGN"), CellType._ct_number,
                NumberDataType._dt_general, 1, 1, new StringValue(
                        "The SIGN() function returns the sign of a number."));

        this.stale = true;
    }

    public final SpreadsheetFunction createInstance()
    {
        return new SignFunction();
    }

    /**
     * A range of more than one cell is an error. A text argument is an error unless
     * canReadAsNumber accepts it.
     */
    public final CellType resultTypeFor(CellReference reference, ArgList arguments,
            ValueList values, DataTypeHolder dataType, CellError error)
    {
        CellType resultType = this.resultType;

        Expression argument = (Expression) CurrencyData.elementAt(arguments, 0);
        // A range covering several cells has no single sign, so it is reported as a value error
        // before the operand is resolved.
        if (FormulaFunctions.isMultiCellRange(argument, reference))
            return CellType._ct_error_value;
        argument = FormulaFunctions.dereferenceOperand(argument, reference);
        CellType type = FormulaFunctions.getOperandType(argument, reference, values);
        if (type == CellType._ct_error_value)
            return CellType._ct_error_value;

        else if (type == CellType._ct_text)
        {
            // A text operand is an error only when it cannot be read as a number; otherwise the
            // number result type stands.
            if (!FormulaFunctions.canReadAsNumber(argument, reference, true,
                    values, error))
            {
                resultType = CellType._ct_error_value;
            }
        }

        return resultType;
    }

    public final void evaluateNumeric(CellReference reference, Expression expression,
            Accumulator acc, int argNumber, int totalArguments,
            ProxyCell proxyCell, ValueList values, CellError error)
    {
        double result = 0;

        expression = FormulaFunctions.dereferenceOperand(expression, reference);
        // A null operand after dereferencing counts as zero. For example, -3.5 gives -1, 0 gives 0
        // and 2 gives 1.
        double value = expression != null ? expression.getNumber(reference, values, error) : 0;
        result = value < 0 ? -1 : value > 0 ? 1 : 0;
        // The result is dropped when no accumulator is passed.
        if (acc != null)
            acc.total = result;
    }

    public final void evaluateError(CellReference reference, Expression expression,
            ErrorHolder error, int argNumber, int totalArguments,
            ProxyCell proxyCell, ValueList values, CellError vector)
    {
        WorksheetError result = WorksheetError._wse_no_error;

        if (!FormulaFunctions.isMultiCellRange(expression, reference))
        {
            expression = FormulaFunctions.dereferenceOperand(expression, reference);
            // An operand that already holds an error passes that error through. Any other type,
            // including an empty or null operand, reports an invalid value.
            CellType valueType =  expression == null ? CellType._ct_empty : 
            		expression.getValueType(reference, values);
            if (valueType == CellType._ct_error_value)
                result = expression.getError(reference, values);
            else result = WorksheetError._wse_invalid_value;
        } else result = WorksheetError._wse_invalid_value;
        
        if ( error != null )
            error.error = result;
    }
}
