package formula;

final class CurrencyRule extends NodeFactory {
	
	/**
	* return a number token for the amount following the currency symbol
	* @param formula the parsed formula text
	* @param node the match of the currency constant
	* @param agent the holder of the evaluation context
	* @return the wrapped number token
	*/
	@Override
	public final DocumentLayoutHelper resolve(StringValue formula, MatchState node, Marker2 agent) 
    { 
		// The last child is the amount; the symbol is dropped, so any accepted symbol before 5
		// gives the same number 5.
		MatchState match = CurrencyData.last(node.children);
		StringValue buf = match.textOf(formula);
		DoubleToken value = new DoubleToken(31);
		value.setNumber(buf.toDouble());
		if(buf != null) {
			buf.release();
		}
		return toList(value);
	}

    // default constructor
	public CurrencyRule() {}
}
