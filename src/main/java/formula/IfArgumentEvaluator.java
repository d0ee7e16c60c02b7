/*
 * Evaluator that IfFunction2.createEvaluator returns, built by the ProxyCell constructor.
 */
package formula;

public final class IfArgumentEvaluator
	extends ProxyCell
{
	public IfArgumentEvaluator(final SpreadsheetFunction formula, final ArgList args)
	{
		super(formula, args);
	}

}
