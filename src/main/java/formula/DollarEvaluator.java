/*
 * Passes the DOLLAR function and its argument list straight to ProxyCell and adds no behavior of
 * its own.
 */
package formula;

public final class DollarEvaluator extends ProxyCell
{
	public
	DollarEvaluator(SpreadsheetFunction fn, ArgList args)
	{
		super(fn, args);
	}
}
