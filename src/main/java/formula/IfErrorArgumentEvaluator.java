/*
 * Evaluator that IfErrorFunction.createEvaluator returns, built by the ProxyCell constructor.
 */
package formula;

public final class IfErrorArgumentEvaluator
	extends ProxyCell
{
	public IfErrorArgumentEvaluator(final SpreadsheetFunction formula, final ArgList args)
	{
		super(formula, args);
	}

}
