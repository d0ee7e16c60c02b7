package formula;

final class QuoteEscapeEvaluator extends Resolver {

	public QuoteEscapeEvaluator() {
	}

	@Override
	public final DocumentLayoutHelper resolve(
			StringValue stringvalue,
			MatchState matchstate,
			Marker2 marker2) {
		StringValue stringvalue1 = matchstate.textOf(stringvalue);
		// Collapses each doubled quote to a single one, so a""b becomes a"b.
		StringValue stringvalue2 = CurrencyData.
		replaceCopyStrings(stringvalue1, "\"\"", "\"", true);
		TextValue textvalue = new TextValue(null);
		boolean flag = true;
		textvalue.setText(stringvalue2, flag);
		if (stringvalue2 != null) {
			stringvalue2.release();
			stringvalue2 = null;
		}
		if (stringvalue1 != null) {
			stringvalue1.release();
			stringvalue1 = null;
		}
		return textvalue;
	}

}
