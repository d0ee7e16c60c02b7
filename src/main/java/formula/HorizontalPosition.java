/*
 * Maps integer codes 0 to 5 to horizontal position constants; fromValue returns the constant whose
 * code matches, else _dtp_horz_position_none.
 */
package formula;

public enum HorizontalPosition {
	_dtp_horz_position_none(0),
	_dtp_horz_position_left(1),
	_dtp_horz_position_right(2),
	_dtp_horz_position_center(3),
	_dtp_horz_position_inside(4),
	_dtp_horz_position_outside(5),
	;
	final int code;
	HorizontalPosition(int code) {
		this.code = code;
	}
	public static HorizontalPosition fromValue(int code) {
		HorizontalPosition def = _dtp_horz_position_none;
		for (HorizontalPosition v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
