package formula;

public final class GreaterThanToken extends ExprNode {

	public GreaterThanToken(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
		// Renders the > operator literal through concatRepeat, like the other comparisons.
		StringValue literal = new StringValue(">");
		return concatRepeat(p0, literal);
	}
}
