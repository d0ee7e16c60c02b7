/*
 * Implements COUNTA, where evaluateNumeric adds one to the accumulator for every argument value
 * that is non-null and not of empty type.
 */
package formula;

public final class CountA extends SpreadsheetFunction
{

	public CountA()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_counta, new StringValue("COUNTA"), CellType._ct_number, NumberDataType._dt_general, 1, Integer.MAX_VALUE,
				new StringValue("The COUNTA() function returns the nummber of non-empty arguments."));
		argMode = ArgKinds._ak_alt;
		inlineArgs = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new CountA();
	}

	@Override
	public final void evaluateNumeric( CellReference ref, Expression expr, 
			Accumulator accum, 
			int index, int count, 
			ProxyCell p, 
			ValueList values, CellError error )
	{
		// Unlike Count there is no isPresent check, so text and error values are counted too.
		if ( expr != null && 
				expr.getValueType( ref, values ) != CellType._ct_empty )
		{
			if ( accum != null )
			{
				accum.total += 1;
			}
		}
		
	}

}
