/*
 * Maps integer codes to horizontal alignment constants; fromCode scans the values in order and
 * returns ALCNIL, code 255, for any code it does not find.
 */
package formula;

public enum HorizontalAlignment2
{
	ALCNIL(255), ALCGEN(0), ALCLEFT(1), ALCCTR(2), ALCRIGHT(3), ALCFILL(4), ALCJUST(5), ALCCONTCTR(6), ALCDIST(
			7);

	final int code;

	HorizontalAlignment2(final int code)
	{
		this.code = code;
	}

	public static HorizontalAlignment2 fromCode(final int code)
	{
		HorizontalAlignment2 be1 = HorizontalAlignment2.ALCNIL;
		for (final HorizontalAlignment2 be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}

	
}
