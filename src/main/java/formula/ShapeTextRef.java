/*
 * Holds a retained reference to one string, taken at construction and released once on release.
 */
package formula;

final class ShapeTextRef extends DocumentLayoutHelper
{
	public StringValue text;

	
	public ShapeTextRef(StringValue str)
	{
		this.text = (StringValue) ((str != null) ? str.retain() : null);
	}
	
	
	// IMPLEMENTATION:
	@Override
	public final void onReleased()
	{
		if (text != null)
		{
			text.release();
			text = null;
		}
	}	
}
