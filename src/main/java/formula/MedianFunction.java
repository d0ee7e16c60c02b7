/*
 * MEDIAN gathers its arguments into a DoubleBuffer evaluator through the inherited
 * evaluateAggregate path. getReturnType then turns the buffered values into the median and stores
 * it in cachedResult. The three error getters choose which worksheet error the shared path reports
 * for bad arguments, bad references and bad types.
 */
package formula;

public final class MedianFunction extends StatisticFunction
{
	public MedianFunction()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_median, new StringValue("MEDIAN"),
			CellType._ct_number, NumberDataType._dt_general, 1, Integer.MAX_VALUE,
			new StringValue("The MEDIAN() function returns the median, or the number in the middle of a set of numbers."));
		
	    argMode = ArgKinds._ak_multiple;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new MedianFunction();
	}

	@Override
	final public ProxyCell createEvaluator(CellReference treatAs, ArgList args, int Level)
	{
		// Level is passed on to the buffer; treatAs is not used.
		return new DoubleBuffer(this, args, Level);
	}
	
	@Override
	final public void onComputed(CellReference ref, ArgList Args, ValueList dataContext)
	{
		evaluateAggregate(ref, Args, dataContext);
	}

	@Override
	final public WorksheetError getArgError(){return WorksheetError._wse_invalid_number;}
    @Override
    final public WorksheetError getRefError(){return WorksheetError._wse_invalid_value;}
    @Override
    final public WorksheetError getTypeError(){return WorksheetError._wse_invalid_number;}

	@Override
	final public CellType getReturnType(DoubleBuffer buf)
	{
		// The median is taken from buf.values together with buf.position, and the result is typed
		// as a number whatever median returns.
		cachedResult = new NumericFormat(null, CurrencyData.median(buf.values,
			buf.position), false);
		
		return CellType._ct_number;
	}
}
