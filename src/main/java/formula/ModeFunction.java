/*
 * MODE follows the same DoubleBuffer path as MEDIAN, but every error getter reports the
 * invalid-value error. getReturnType stores the value that CurrencyData.mode computes from the
 * buffer.
 */
package formula;

public final class ModeFunction extends StatisticFunction
{
	public ModeFunction()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_mode, new StringValue("MODE"),
			CellType._ct_number, NumberDataType._dt_general, 1, Integer.MAX_VALUE,
			new StringValue("The MODE() function returns the most frequently occurring value of a set of numbers."));
			
	    argMode = ArgKinds._ak_multiple;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new ModeFunction();
	}

	@Override
	final public ProxyCell createEvaluator(CellReference treatAs, ArgList args, int Level)
	{
		// Level is passed on to the buffer; treatAs is not used.
		return new DoubleBuffer(this, args, Level);
	}
	
	@Override
	final public void onComputed(CellReference reference, ArgList Args, ValueList dataContext)
	{
		// All argument gathering is done by the inherited evaluateAggregate.
		evaluateAggregate(reference, Args, dataContext);
	}

    @Override
    final public WorksheetError getArgError() { return WorksheetError._wse_invalid_value; }
    @Override
    final public WorksheetError getRefError() { return WorksheetError._wse_invalid_value; }
    @Override
    final public WorksheetError getTypeError() { return WorksheetError._wse_invalid_value; }

	@Override
	final public CellType getReturnType(DoubleBuffer buf)
	{
		// The result is typed as a number whatever mode returns.
		cachedResult = new NumericFormat(null, CurrencyData.mode(buf.values, buf.position), false);
		return CellType._ct_number;
	}
}
