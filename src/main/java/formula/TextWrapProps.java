/*
 * Holds one text wrap type, which is none unless the constructor gives another.
 */
package formula;

public final class TextWrapProps
{
	TextWrapType wrap = TextWrapType._wt_none;
	public TextWrapProps()
	{
		wrap = TextWrapType._wt_none;
	}
	
	public TextWrapProps(TextWrapType value)
	{
		wrap = value;
	}
	
}
