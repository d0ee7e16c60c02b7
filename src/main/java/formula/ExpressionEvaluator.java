/*
 * Proxy cell built from a function and its arguments; its expression field starts null.
 */
package formula;

public final class ExpressionEvaluator
	extends ProxyCell
{
	public ExpressionEvaluator(final SpreadsheetFunction formula, final ArgList args)
	{
		super(formula, args);
		this.expression = null;
	}

	@Override
	public final void onReleased()
	{
	}

	private Expression expression = null;

}
