/*
 * A run container that also holds a text string, which release frees.
 */
package formula;

final class RunText extends RunContainer
{
	public StringValue text = null;

	public RunText(BaseShape holder)
	{
		super(holder);
		this.text = null;
	}

	@Override
	public final void onReleased()
	{
		if (this.text != null)
		{
			this.text.release();
			this.text = null;
		}
	}
}
