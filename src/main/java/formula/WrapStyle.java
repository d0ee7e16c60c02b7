/*
 * Text wrapping modes, each with a stored numeric value and a label string resource.
 */
package formula;

import com.valroro.o2.api.R;

public enum WrapStyle {
	NONE(0, R.string.o2__wrapstyle_none),
	AROUND(1, R.string.o2__wrapstyle_around),
	ABOVE_BELOW(2, R.string.o2__wrapstyle_abovebelow),
	INLINE(3, R.string.o2__wrapstyle_inline);

	final int labelResId;
	public final int value;

	private WrapStyle(int value, int labelResId) {
		this.value = value;
		this.labelResId = labelResId;
	}

	/**
	 * Maps a stored value back to its constant; any value outside 0 to 3 yields null.
	 */
	public static WrapStyle fromValue(int value) {
		WrapStyle result = null;
		
		switch(value) {
			case 0: {
				result = NONE;
				break;
			}
			case 1: {
				result = AROUND;
				break;
			}
			case 2: {
				result = ABOVE_BELOW;
				break;
			}
			case 3: {
				result = INLINE;
				break;
			}
		}
		
		return result;
	}
}
