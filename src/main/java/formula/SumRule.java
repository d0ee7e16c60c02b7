/*
 * A node that keeps a single character, serialized as one char, and renders its subtree wrapped in
 * SUM( and ).
 */
package formula;

public final class SumRule extends ExprNode {

	private char matchedChar = 0;

	/**
     * construct a SUM
     */
	public SumRule(int priority) 
    { 
		super(priority); 
	}
	
	@Override
	public final void onReleased() {
	}

	/**
	 * read required data
	 */
	@Override
	public final boolean readFrom(DataReader input) {
		// Reading takes one char and reports success without checking its value.
		this.matchedChar = CurrencyData.readChar(input);
		return true;
	}

	/**
	 * write required data
	 */
	@Override
	public final boolean writeTo(BinaryOutput output) 
    { 
		return CurrencyData.writeChar(output, this.matchedChar);
	}

	/**
	 * render the subtree under the node
	 * 
	 */
	@Override
	public final StringValue renderImpl(
		TokenEvaluator context,
		EvalContext formatter,
		char equals,
		char space) {
		
		// concatWith receives the evaluator with SUM( as the prefix and ) as the suffix.
		return concatWith(context, new StringValue("SUM("), new StringValue(")"));
	}
}
