package formula;

public final class CharLiteralToken extends ExprNode {

	private char literal = 0;

	public final void setLiteral(char c) {
		literal = c;
	}

	public CharLiteralToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Stored as a single char; writeTo emits that same char, so both must stay in step.
	 */
	@Override
	public final boolean readFrom(DataReader in) {
		literal = CurrencyData.readChar(in);
		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput out) {
		return CurrencyData.writeChar(out, literal);
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		return CurrencyData.charValueOf(literal, 0);
	}
}
