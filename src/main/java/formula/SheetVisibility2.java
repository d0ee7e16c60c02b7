/*
 * Maps codes 0 to 2 to visibility constants; fromCode scans the values and returns _hs_visible for
 * any other code.
 */
package formula;

public enum SheetVisibility2
{
	_hs_visible(0), _hs_hidden(1), _hs_very_hidden(2);

	final int code;

	SheetVisibility2(final int code)
	{
		this.code = code;
	}

	public static SheetVisibility2 fromCode(final int code)
	{
		SheetVisibility2 be1 = SheetVisibility2._hs_visible;
		for (final SheetVisibility2 be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
