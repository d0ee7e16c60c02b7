/*
 * Implements the one-argument N() worksheet function. A number or logical argument returns its
 * number, every other non-error type returns zero, and an error argument is passed through as the
 * result.
 */
package formula;

public final class NFunction extends SpreadsheetFunction
{
    public NFunction()
    {
        super(FunctionCategory.INFORMATION, FormulaFunction._fn_n, new StringValue("N"), CellType._ct_number,
                NumberDataType._dt_general, 1, 1, new StringValue("The N() function converts non-number values to a number, " + 
                        "dates to a serial number, TRUE to 1, anything else to zero.")); 

        stale = true;
        argMode = ArgKinds.ARG_KIND_C;
    }


    @Override
    public final SpreadsheetFunction createInstance()
    {
        return new NFunction();
    }


    @Override
    public final void onComputed(CellReference at, ArgList args, ValueList agent)
    {
        Expression source = FormulaFunctions.dereferenceOperand(CurrencyData.argAt(args, 0), at);
        CellType valueType = FormulaFunctions.getOperandType(source, at, agent);
        double value = 0;

        if (valueType != CellType._ct_error_value)
        {
            this.resultType = CellType._ct_number;

            // Text and empty values skip this block, so value stays 0. The CellError filled by the
            // read is released without being inspected.
            if ((valueType == CellType._ct_number) || (valueType == CellType._ct_logical))
            {
                CellError error = new CellError();
                value = FormulaFunctions.getOperandNumber(source, at, agent, error);
                error.release();
            }

            cachedResult = new NumericFormat(null, value, false);
        }
        else
        {
            this.resultType = CellType._ct_error_value;
            // The operand's own error becomes the result, so an error argument yields that same
            // error.
            WorksheetError error = source.getError(at, agent);
            this.cachedResult = new ErrorValue(null, error);
        }
    }
}
