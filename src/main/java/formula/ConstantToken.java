package formula;

public final class ConstantToken extends ExprNode {

	public ConstantToken(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
		int code = 42;
		StringValue result = ColorUtil.fromCode(code);
		if (result != null) {
			// Retained before returning, so the caller holds its own reference to release.
			result.retain();
		}
		return result;
	}
}
