package formula;

public enum HorzPositionRelative {

	_dtp_horz_position_margin(0), _dtp_horz_position_page(1), _dtp_horz_position_column(2);

	final int value;

	/**
	 * Returns the constant with the given value, or _dtp_horz_position_page if none matches.
	 */
	public static HorzPositionRelative fromValue(int val) {
		// Unmatched values map to page (1), not to margin (0), so an unknown code reads as page.
		HorzPositionRelative def = _dtp_horz_position_page;
		for (HorzPositionRelative e : values()) {
			if (e.value == val) {
				return e;
			}
		}
		return def;
	}

	private HorzPositionRelative(int v) {
		value = v;
	}
}
