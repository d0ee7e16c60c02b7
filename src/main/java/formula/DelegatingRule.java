/*
 * A node that hands its work to an operator token it creates in its constructor: serialization
 * goes to that token, and rendering pushes it onto the evaluator's operator stack.
 */
package formula;

public final class DelegatingRule extends ExprNode
{
	private OperatorToken recogniser;	

	public DelegatingRule(int priority) 
    { 
		super(priority); 
		recogniser = new OperatorToken();
	}
	
	@Override
	public final void onReleased() {
		this.recogniser = null;
	}

	/**
	 * read required data
	 */
	@Override
	public final boolean readFrom(DataReader input) {
		return this.recogniser.readFrom(input);
	}

	/**
	 * write required data
	 */
	@Override
	public final boolean writeTo(BinaryOutput output) {
		return this.recogniser.writeTo(output);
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
		
		context.pushOperator(this.recogniser);

		// Rendering adds no text of its own.
		return CurrencyData.getEmptyString();
	}
}
