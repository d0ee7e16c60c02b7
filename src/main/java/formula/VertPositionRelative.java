package formula;

public enum VertPositionRelative {

	_dtp_vert_position_margin(0), _dtp_vert_position_page(1), _dtp_vert_position_paragraph(2);

	final int value;

	/**
	 * Returns the constant with the given value, or _dtp_vert_position_page if none matches.
	 */
	public static VertPositionRelative fromValue(int val) {
		// Unmatched values map to page (1), not to margin (0), so unknown codes read as page.
		VertPositionRelative def = _dtp_vert_position_page;
		for (VertPositionRelative e : values()) {
			if (e.value == val) {
				return e;
			}
		}
		return def;
	}

	private VertPositionRelative(int v) {
		value = v;
	}
}
