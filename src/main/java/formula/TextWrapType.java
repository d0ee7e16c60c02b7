/*
 * Text wrap types with integer codes 0 to 4; fromCode scans them for a match, so 2 gives wrap
 * tight and any unknown code gives none.
 */
package formula;

public enum TextWrapType
{
	// int enum codes
	_wt_none(0),
	_wt_wrap_square(1),
	_wt_wrap_tight(2),
	_wt_wrap_through(3),
	_wt_above_below(4);


	public final int code;
	
	TextWrapType(int n)
	{
		code = n;
	}
	
	public final static TextWrapType fromCode(int n)
	{
		TextWrapType ret = TextWrapType._wt_none;
		
		for (TextWrapType x : TextWrapType.values())
		{
			if (x.code == n)
			{
				ret = x;
				break;
			}
		}
		return ret;
	}
}
