/*
 * Turns a matched binary equation into a postfix token list: the tokens of both operands come
 * first, in source order, and the operator token comes last. FormulaGrammar attaches it to each of
 * its three binary equation groups, whose children are operand, operator and operand.
 */
package formula;

final class BinaryOperatorRule extends NodeFactory {
	
	/**
	* return the tokens of both operands followed by the operator token
	* @param formula the parsed formula text
	* @param node the match of the binary equation
	* @param agent the holder of the evaluation context
	* @return the token list, or null if the operator or an operand is not recognised
	*/
	@Override
	public final DocumentLayoutHelper resolve(
        StringValue formula, 
        MatchState node, 
        Marker2 agent)
    {

		MatchState leftNode = (MatchState) CurrencyData.first(node.children);
		MatchState operatorNode = (MatchState) CurrencyData.get(node.children, 1);
		MatchState rightNode = (MatchState) CurrencyData.last(node.children);

		// The operator match holds the matched text in its own first child, so the text is read
		// one level down.
		operatorNode = (MatchState) CurrencyData.first(operatorNode.children);
		StringValue operator = operatorNode.textOf(formula);
		ExprNode function = null;

		// The operator text picks the token class, compared without regard to case, and the
		// integer given to each token is its priority. ':' and ',' come only from the bracketed
		// binary operator group. Any other text leaves function null, and the method returns null
		// without resolving either operand.
		if (CurrencyData.equalsIgnoreCaseString(operator,"+")) 
			function = new PlusToken(3);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"&")) 
			function = new ConcatRule(8);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"/")) 
			function = new DivideRule(6);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"=")) 
			function = new EqualsTool(11);
		else if (CurrencyData.equalsIgnoreCaseString(operator,">=")) 
			function = new GreaterEqualToken(12);
		else if (CurrencyData.equalsIgnoreCaseString(operator,">")) 
			function = new GreaterThanToken(13);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"<=")) 
			function = new LessEqualToken(10);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"<")) 
			function = new LessThanToken(9);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"*")) 
			function = new MultiplyToken(5);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"<>")) 
			function = new NotEqualToken(14);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"^")) 
			function = new PowerToken(7);
		else if (CurrencyData.equalsIgnoreCaseString(operator,":")) 
			function = new ColonToken(17);
		else if (CurrencyData.equalsIgnoreCaseString(operator,"-")) 
			function = new DashNode(4);
		else if (CurrencyData.equalsIgnoreCaseString(operator,",")) 
			function = new CommaNode(16);

		if (operator != null) {
			operator.release();
		}

		ValueList result = null;

		if (function != null) {

			// Both operands are resolved before either is checked, and a null from either side
			// makes the result null. For 1+2 the result holds the tokens of 1, then those of 2,
			// then a PlusToken.
			ValueList tmpLeft = (ValueList) leftNode.resolve(formula, agent);
			ValueList tmpRight = (ValueList) rightNode.resolve(formula, agent);

			if (tmpLeft != null && tmpRight != null) {
				result = CurrencyData.newDefault();
				CurrencyData.addAll(result, tmpLeft, true);
				CurrencyData.addAll(result, tmpRight, true);
				CurrencyData.addNode(result, function, true);
			}

			if (function != null) {
				function.release();
			}

			// The operand lists are discarded and released whether or not a result was built.
			CurrencyData.discard(tmpLeft);
			if (tmpLeft != null) {
				tmpLeft.release();
			}

			CurrencyData.discard(tmpRight);
			if (tmpRight != null) {
				tmpRight.release();
			}
		}

		return result;
	}

    // default constructor
	public BinaryOperatorRule() {}
}
