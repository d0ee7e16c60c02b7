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
    public final CellType resultTypeFor(CellReference cellreference, ArgList arglist, ValueList valuelist, DataTypeHolder datatypeholder, CellError celleerror)
    {
        CellType celltype = resultType;
        Expression expression = (Expression)CurrencyData.argAt(arglist, 0);
        Expression expression1 = (Expression)CurrencyData.argAt(arglist, 1);
        CellType celltype1 = expression.getValueType(cellreference, valuelist);
        CellType celltype2 = expression1.getValueType(cellreference, valuelist);
        if(celltype1 == CellType._ct_error_value || celltype2 == CellType._ct_error_value)
            celltype = CellType._ct_error_value;
        return celltype;
    }
    
    @Override
    public final void evaluateNumeric(CellReference cellreference, Expression expression, Accumulator accumulator, int i, int j, ProxyCell proxycell, ValueList valuelist, CellError celleerror)
    {
        if(i == 0)
        {
            if(accumulator != null)
            {
                double d = expression != null ? expression.getNumber(cellreference, valuelist, celleerror) : 0.0D;
                accumulator.total = d;
            }
        } else
        if(i == 1)
        {
            int k = expression == null ? 0 : (int)expression.getNumber(cellreference, valuelist, celleerror);
            if(k < 0)
            {
                double rounded = CurrencyData.ceilDecimal(accumulator.total * MathUtil.pow(10D, k), 0);
                double scaled = rounded * MathUtil.pow(10D, -k);
                if(accumulator != null)
                    accumulator.total = scaled;
            } else
            {
                if(accumulator != null)
                    accumulator.total = CurrencyData.ceilDecimal(accumulator.total, k);
            }
        } else
        {
            celleerror.errorType = WorksheetError._wse_invalid_args;
        }
    }
    
    @Override
    public final void evaluateError(CellReference cellreference, Expression expression, ErrorHolder errorholder, int i, int j, ProxyCell proxycell, ValueList valuelist, CellError celleerror)
    {
        if(errorholder.error == WorksheetError._wse_no_error)
            if(expression.getValueType(cellreference, valuelist) == CellType._ct_error_value)
            {
                WorksheetError worksheeterror = expression.getError(cellreference, valuelist);
                if(errorholder != null)
                    errorholder.error = worksheeterror;
            }
    }
}
