package formula;

/**
 * Passes a format string into a shared ValueHolder; setValue overwrites the holder's value without
 * releasing the old one.
 */
public final class FormatOutput extends Marker2
{
	private ValueHolder target = null;

	public FormatOutput(ValueHolder target_in)
	{
	super();
	this.target = target_in;
	}

	public final void setValue
		(
		StringValue value_in
		)
	{
	this.target.value = value_in;
	}
}
