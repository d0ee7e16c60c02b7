/*
 * The plain ProxyCell that MAX and MIN create to pair themselves with their argument list.
 */
package formula;

public final class AggregateFunctionEvaluator extends ProxyCell
{
	public AggregateFunctionEvaluator(SpreadsheetFunction function, ArgList args)
	{
		super(function, args);
	}
}
