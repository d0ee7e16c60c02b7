package formula;

public final class PercentToken extends ExprNode {

	public PercentToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
		// Unlike the binary operators, % goes through concatWith with no left literal, only a
		// suffix.
		StringValue suffix = new StringValue("%");
		return concatWith(evaluator, null, suffix);
	}
}
