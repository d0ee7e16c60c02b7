package formula;

public enum VertPosition {

	_dtp_vert_position_none(0), _dtp_vert_position_top(1), _dtp_vert_position_bottom(2), _dtp_vert_position_center(3), _dtp_vert_position_inside(4),
	_dtp_vert_position_outside(5), _dtp_vert_position_inline(6);

	final int value;

	/**
	 * Returns the constant with the given value, or _dtp_vert_position_none if none matches.
	 */
	public static VertPosition fromValue(int val) {
		// Unmatched values map to none, the zero constant, so an unknown code cannot be told apart
		// from none.
		VertPosition def = _dtp_vert_position_none;
		for (VertPosition e : values()) {
			if (e.value == val) {
				return e;
			}
		}
		return def;
	}

	private VertPosition(int v) {
		value = v;
	}
}
