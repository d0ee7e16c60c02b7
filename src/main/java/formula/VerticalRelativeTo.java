/*
 * Maps integer codes 0 to 8 to vertical reference constants; fromValue returns the constant with a
 * matching code, and _dvrt_invalid, code 0, for anything else such as 9 or -1.
 */
package formula;

public enum VerticalRelativeTo {
	_dvrt_invalid(0),
	_dvrt_margin(1),
	_dvrt_page(2),
	_dvrt_paragraph(3),
	_dvrt_line(4),
	_dvrt_topMargin(5),
	_dvrt_bottomMargin(6),
	_dvrt_insideMargin(7),
	_dvrt_outsideMargin(8),
	;
	final int code;
	VerticalRelativeTo(int code) {
		this.code = code;
	}
	public static VerticalRelativeTo fromValue(int code) {
		VerticalRelativeTo def = _dvrt_invalid;
		for (VerticalRelativeTo v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
