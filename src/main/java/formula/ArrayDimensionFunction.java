/*
 * Implements both the ROWS and COLUMNS spreadsheet functions in one class, choosing behaviour from
 * the FormulaFunction passed in. resultTypeFor and evaluateError both reject any argument that is
 * not an AreaRef, CellRef2 or CellRangeGroup, treating it as a value error. evaluateNumeric writes
 * the counted rows or columns into the accumulator's total. A single-cell reference counts as 1
 * for both functions.
 */
package formula;

public final class ArrayDimensionFunction extends SpreadsheetFunction
{
    public ArrayDimensionFunction(FormulaFunction formulafunction)
    {
        // Takes exactly one argument (minimum and maximum are both 1) and gives a general numeric
        // result; label and description start as null and are filled in by the switch below.
        super(FunctionCategory.LOOKUP_AND_REFERENCE, formulafunction, null, CellType._ct_number, NumberDataType._dt_general, 1, 1, null);
        // Any function value other than ROWS or COLUMNS leaves the label and description unset.
        switch(formulafunction)
        {
        case _fn_rows:
            setLabel(new StringValue("ROWS"));
            setAltLabel(new StringValue("The ROWS() function returns the number of rows in an array."));
            break;
            
        case _fn_columns:
            setLabel(new StringValue("COLUMNS"));
            setAltLabel(new StringValue("The COLUMNS() function returns the number of columns in an array."));
            break;
        }
        stale = true;
        argMode = ArgKinds.ARRAY;
        inlineArgs = false;
        noRefArgs = true;
    }
    
    @Override
    public final SpreadsheetFunction createInstance()
    {
        // Passes functionName back in, so a copy made from a COLUMNS instance is again COLUMNS.
        return new ArrayDimensionFunction(functionName);
    }
    
    @Override
    public final void evaluateNumeric(CellReference cellreference, Expression expression, Accumulator accumulator, int i, int j, ProxyCell proxycell, ValueList valuelist, CellError celleerror)
    {
        // A single cell gives 1 whichever function this is; for example ROWS(A1) = 1 and
        // COLUMNS(A1) = 1.
        if(expression instanceof CellRef2)
        {
            if(accumulator != null)
                accumulator.total = 1D;
        } else
        if(expression instanceof AreaRef)
        {
            // The evaluating cell reference is passed to the area when counting.
            switch(functionName)
            {
            case _fn_rows :
                if(accumulator != null)
                    accumulator.total = (double)((AreaRef)expression).getRowCount(cellreference);
                break;

            case _fn_columns :
                if(accumulator != null)
                    accumulator.total = (double)((AreaRef)expression).getColumnCount(cellreference);
                break;
            }
        } else
        if(expression instanceof CellRangeGroup)
        {
            switch(functionName)
            {
            case _fn_rows :
                if(accumulator != null)
                    accumulator.total = (double)((CellRangeGroup)expression).getRowCount(cellreference);
                break;

            case _fn_columns :
                if(accumulator != null)
                    accumulator.total = (double)((CellRangeGroup)expression).getColumnCount(cellreference);
                break;
            }
        }
    }
    
    @Override
    public final CellType resultTypeFor(CellReference cellreference, ArgList arglist, ValueList valuelist, DataTypeHolder datatypeholder, CellError celleerror)
    {
        CellType celltype = resultType;
        Expression expression = (Expression)CurrencyData.argAt(arglist, 0);
        // Only the three reference kinds are accepted; anything else, such as a number literal,
        // turns the result type into an error value.
        if(!(expression instanceof AreaRef) && !(expression instanceof CellRef2) && !(expression instanceof CellRangeGroup))
            celltype = CellType._ct_error_value;
        return celltype;
    }
    
    @Override
    public final void evaluateError(CellReference cellreference, Expression expression, ErrorHolder errorholder, int i, int j, ProxyCell proxycell, ValueList valuelist, CellError celleerror)
    {
        WorksheetError worksheeterror = WorksheetError._wse_no_error;
        // Uses the same test as resultTypeFor, so an invalid-value error is reported for exactly
        // the arguments whose result type became an error.
        if(!(expression instanceof AreaRef) && !(expression instanceof CellRef2) && !(expression instanceof CellRangeGroup))
            worksheeterror = WorksheetError._wse_invalid_value;
        if(errorholder != null)
            errorholder.error = worksheeterror;
    }
}
