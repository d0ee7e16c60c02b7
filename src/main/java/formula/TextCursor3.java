package formula;

public class TextCursor3 extends DocumentLayoutHelper
{
	public boolean enabled;
	private int index;

	private StringValue text;
	public TextCursor3()
	{
		enabled = true;
		index = 0;
		text = null;
	}
		
	// IMPLEMENTATION:
	@Override
	public void onReleased()
	{
		if (text != null)
		{
			text.release();
			text = null;
		}
	}	
	
	public StringValue getText()
	{
		return text;
	}
	
	public void setText(StringValue value)
	{
		// The identity check keeps the current string from being released before it is retained
		// again when the same value is set.
		if (text != value)
		{
			if (text != null)
			{
				text.release();
				text = null;
			}
			text = (StringValue) ((value != null) ? value.retain() : null);
		}
	}
	
	/**
	 * Any value is stored as given; there is no range check.
	 */
	public void setIndex(int indexFloorMin1)
	{
		index = indexFloorMin1;
	}
	
	public void advance()
	{
		setIndex(index + 1);
	}

	/** Save options: writeFlag is set for a save the user asked for; the password is the text. */
	public boolean writeFlag;

	public void setPassword(StringValue password)
	{
		setText(password);
	}
}
