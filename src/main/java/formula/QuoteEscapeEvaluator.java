/*
 * Turns the text matched in a formula into a TextValue, replacing each doubled quote with a single
 * one. For example a""b becomes a"b.
 */
package formula;

final class QuoteEscapeEvaluator extends Resolver {

	public QuoteEscapeEvaluator() {
	}

	@Override
	public final DocumentLayoutHelper resolve(
			StringValue formula,
			MatchState match,
			Marker2 agent) {
		StringValue text = match.textOf(formula);
		StringValue unescaped = CurrencyData.
		replaceCopyStrings(text, "\"\"", "\"", true);
		TextValue value = new TextValue(null);
		value.setText(unescaped, true);
		// Both temporary strings are released after setText, so only the TextValue keeps the
		// result.
		if (unescaped != null) {
			unescaped.release();
			unescaped = null;
		}
		if (text != null) {
			text.release();
			text = null;
		}
		return value;
	}

}
