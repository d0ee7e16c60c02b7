/*
 * Maps integer codes to sheet scope constants; fromCode scans the values and returns _ss_globals,
 * code 5, when no constant matches.
 */
package formula;

public enum SheetScope
{
	_ss_globals(5),
	_ss_vb_module(6),
	_ss_worksheet(16),
	_ss_chart(32),
	_ss_macro_sheet(64),
	_ss_workspace_file(256);

	final int code;

	SheetScope(final int code)
	{
		this.code = code;
	}

	public static SheetScope fromCode(final int code)
	{
		SheetScope be1 = SheetScope._ss_globals;
		for (final SheetScope be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
