/*
 * Maps enum ordinals to small case numbers, with one table for TextAlignment and one for
 * LineSpacingRule, filled once when the class loads. A constant missing at run time throws
 * NoSuchFieldError, which is caught, so its slot stays 0 and the rest still fill in.
 */
package formula;

final class SwitchMapHolder {
	static final int[] $SwitchMap$formula$TextAlignment = new int[TextAlignment.values().length];
	static final int[] $SwitchMap$formula$LineSpacingRule;

	static {
		try {
			$SwitchMap$formula$TextAlignment[TextAlignment._ta_left.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$formula$TextAlignment[TextAlignment._ta_center.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$formula$TextAlignment[TextAlignment._ta_right.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$formula$TextAlignment[TextAlignment._ta_justified.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}

		// Case numbers follow the try blocks: multiplier 1, exact 2, at least 3.
		$SwitchMap$formula$LineSpacingRule = new int[LineSpacingRule.values().length];
		try {
			$SwitchMap$formula$LineSpacingRule[LineSpacingRule._line_spacing_multiplier.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$formula$LineSpacingRule[LineSpacingRule._line_spacing_exact.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$formula$LineSpacingRule[LineSpacingRule._line_spacing_at_least.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

	}
}
