package formula;

public final class ConstantToken extends ExprNode {

	public ConstantToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		int code = 42;
		StringValue result = ColorUtil.fromCode(code);
		if (result != null) {
			// Retained before returning, so the caller holds its own reference to release.
			result.retain();
		}
		return result;
	}
}
