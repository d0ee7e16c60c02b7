package formula;

public final class ColonToken extends ExprNode {

	public ColonToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		// Renders the : operator literal through concatRepeat.
		StringValue literal = new StringValue(":");
		return concatRepeat(evaluator, literal);
	}
}
