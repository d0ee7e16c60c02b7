/*
 * Text alignments with integer codes 0 to 4; fromCode scans them for a match, so 3 gives justified
 * and any unknown code gives left.
 */
package formula;

public enum TextAlignment
{
	// int enum codes
	_ta_left(0),
	_ta_center(1),
	_ta_right(2),
	_ta_justified(3),
	_ta_distributed(4);

	final int code;
	
	TextAlignment(int n)
	{
		code = n;
	}
	
	public final static TextAlignment fromCode(int n)
	{
		TextAlignment ret = TextAlignment._ta_left;
		
		for (TextAlignment x : TextAlignment.values())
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
