package formula;

public final class GreaterEqualToken extends ExprNode {

	public GreaterEqualToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		// Renders the >= operator by passing its literal to concatRepeat.
		StringValue literal = new StringValue(">=");
		return concatRepeat(evaluator, literal);
	}
}
