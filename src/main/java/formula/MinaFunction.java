/*
 * MINA is MinFunction with includeLogicalValues turned on, so referenced cells whose type is not
 * number, empty, text or error are also read as numbers.
 */
package formula;

public final class MinaFunction extends MinFunction
{
	public MinaFunction()
	{
		super(FormulaFunction._fn_mina, new StringValue("MINA"),
			new StringValue("The MINA() function returns the smallest value in the list of arguments. "
			+ "In addition to numbers, text and logical values such as TRUE and FALSE are included in the calculation."));
		
				includeLogicalValues = true;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		// Returns a fresh MinaFunction, so each new instance keeps the flag set.
		return new MinaFunction();
	}
}
