/*
 * Maps integer codes 0 to 7 to vertical anchor constants; fromValue scans values in order and
 * returns _dva_invalid when no code matches.
 */
package formula;

public enum VerticalAnchor {
	_dva_invalid(0),
	_dva_top(1),
	_dva_bottom(2),
	_dva_center(3),
	_dva_inside(4),
	_dva_outside(5),
	_dva_absolute(6),
	_dva_percentage(7),
	;
	final int code;
	VerticalAnchor(int code) {
		this.code = code;
	}
	public static VerticalAnchor fromValue(int code) {
		VerticalAnchor def = _dva_invalid;
		for (VerticalAnchor v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
