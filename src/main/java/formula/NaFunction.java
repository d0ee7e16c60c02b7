/*
 * Implements the zero-argument NA() worksheet function, which reports the #N/A error through the
 * error holder.
 */
package formula;

public final class NaFunction extends SpreadsheetFunction
{
    public NaFunction()
    {
        super(FunctionCategory.INFORMATION, FormulaFunction._fn_na, new StringValue("NA"), CellType._ct_error_value,
                NumberDataType._dt_general, 0, 0, new StringValue("The NA() function returns the #N/A error.")); 
    }


    @Override
    public final SpreadsheetFunction createInstance()
    {
        return new NaFunction();
    }


    @Override
    public final void evaluateError(CellReference at, Expression parent, ErrorHolder error, int argNo, 
            int argCount, ProxyCell proxy, ValueList lookupSource, CellError retVal)
    {
        // A null holder is left alone; otherwise its error is set to _wse_n_a whatever the
        // arguments are.
        if (error != null)
            error.error = WorksheetError._wse_n_a;
    }
}
