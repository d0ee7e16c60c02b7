/*
 * Maps integer codes to sheet type constants; fromCode falls back to _st_worksheet for unmatched
 * codes, including 3, 4 and 5.
 */
package formula;

public enum SheetType
{
	_st_worksheet(0), _st_macro_sheet(1), _st_chart(2), _st_vb_module(6);

	final int code;

	SheetType(final int code)
	{
		this.code = code;
	}

	public static SheetType fromCode(final int code)
	{
		SheetType be1 = SheetType._st_worksheet;
		for (final SheetType be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
