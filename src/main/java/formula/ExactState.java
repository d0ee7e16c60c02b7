/*
 * Holds the two text buffers that ExactFunction fills over its separate per-argument calls,
 * allocating both at construction and releasing them in onReleased.
 */
package formula;

/**
 * 
 * The {@code ExactState} class holds the evaluation state of {@link ExactFunction}.
 *
 */
public final class ExactState extends ProxyCell
{
	public TextBuffer firstValue;
	public TextBuffer secondValue;

	public ExactState(SpreadsheetFunction fn, ArgList args)
	{
		super(fn, args);
		firstValue = CurrencyData.newBuilder();
		secondValue = CurrencyData.newBuilder();
	}

	@Override
	public final void onReleased()
	{
		// Each buffer is set to null after release, so a second onReleased call skips it instead
		// of releasing it again.
		if(firstValue != null)
		{
			firstValue.release();
			firstValue = null;
		}
		if(secondValue != null)
		{
			secondValue.release();
			secondValue = null;
		}
	}
}
