package formula;

public final class GreaterThanToken extends ExprNode {

	public GreaterThanToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		// Renders the > operator literal through concatRepeat, like the other comparisons.
		StringValue literal = new StringValue(">");
		return concatRepeat(evaluator, literal);
	}
}
