package formula;

public final class PercentToken extends ExprNode {

	public PercentToken(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
		// Unlike the binary operators, % goes through concatWith with no left literal, only a
		// suffix.
		StringValue suffix = new StringValue("%");
		return concatWith(p0, null, suffix);
	}
}
