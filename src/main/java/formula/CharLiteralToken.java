package formula;

public final class CharLiteralToken extends ExprNode {

	private char literal = 0;

	public final void setLiteral(char c) {
		literal = c;
	}

	public CharLiteralToken(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Stored as a single char; writeTo emits that same char, so both must stay in step.
	 */
	@Override
	public final boolean readFrom(DataReader p0) {
		literal = CurrencyData.readChar(p0);
		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput p0) {
		return CurrencyData.writeChar(p0, literal);
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
		return CurrencyData.charValueOf(literal, 0);
	}
}
