/*
 * Implements COUNT by adding one to the shared accumulator for each non-empty argument value for
 * which isPresent(ref, true, ...) returns true.
 */
package formula;

public final class Count extends SpreadsheetFunction
{

	public Count()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_count, new StringValue("COUNT"), CellType._ct_number, NumberDataType._dt_general, 1, Integer.MAX_VALUE,
				new StringValue("The COUNT() function counts the number of values and cells referred to by the arguments."));
		argMode = ArgKinds._ak_alt;
		inlineArgs = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new Count();
	}

	@Override
	public final void evaluateNumeric( CellReference ref, Expression expr, 
			Accumulator accum, 
			int index, int count, ProxyCell p, ValueList values, CellError error )
	{
		// Null and empty values are skipped before isPresent is consulted, and a null accumulator
		// means nothing is counted.
		if ( expr != null && expr.getValueType( ref, values ) != CellType._ct_empty )
		{
			if ( expr.isPresent( ref, true, values, error ) )
			{
				if ( accum != null )
				{
					accum.total += 1.0;
				}
			}
		}
	}

}
