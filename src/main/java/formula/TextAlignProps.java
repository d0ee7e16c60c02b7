/*
 * Holds one text alignment, which is left unless the constructor is given another value.
 */
package formula;

public final class TextAlignProps
{
	public TextAlignment alignment = TextAlignment._ta_left;
	public TextAlignProps()
	{
		alignment = TextAlignment._ta_left;
	}

	public TextAlignProps(TextAlignment value)
	{
		alignment = value;
	}	
}
