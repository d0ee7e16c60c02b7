package formula;

public enum LineSpacingRule {

	_line_spacing_multiplier(0), _line_spacing_exact(1), _line_spacing_at_least(2);

	final int value;

	/**
	 * Returns the constant with the given value, or _line_spacing_multiplier if none matches.
	 */
	public static LineSpacingRule fromValue(int val) {
		// Unmatched values map to the multiplier rule, the zero constant.
		LineSpacingRule def = _line_spacing_multiplier;
		for (LineSpacingRule e : values()) {
			if (e.value == val) {
				return e;
			}
		}
		return def;
	}

	private LineSpacingRule(int v) {
		value = v;
	}
}
