package formula;

final class ParenthesisRule extends NodeFactory {
	
	/**
	* return the tokens of the bracketed content followed by a parentheses token
	* @param formula the parsed formula text
	* @param node the match of the bracketed value
	* @param agent the holder of the evaluation context
	* @return the token list, or null if the content could not be resolved
	*/
	@Override
	public final DocumentLayoutHelper resolve(StringValue formula, MatchState node, Marker2 agent) {
		// Child 1 is the content between '(' and ')' in both bracketed groups of the grammar.
		MatchState match = (MatchState) CurrencyData.get(node.children, 1);
		ValueList tokens = (ValueList) match.resolve(formula, agent);

		if (tokens != null)
			CurrencyData.addNode(tokens, new ParenthesesToken(21), false);

		return tokens;
	}

    // default constructor
	public ParenthesisRule() {}
}
