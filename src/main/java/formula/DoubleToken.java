package formula;

public final class DoubleToken extends ExprNode {

	private double number = 0.0;

	public final void setNumber(double d) {
		number = d;
	}

	public DoubleToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readFrom(DataReader in) {
		number = CurrencyData.readDouble(in);
		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput out) {
		return CurrencyData.writeDouble(out, number);
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		TextBuffer buffer = CurrencyData.newBuilder();

		double min = 1.0E-19;
		double max = 1.0E21;
		int digits = 19;
		// Formatted with at most 19 digits; 1e-19 and 1e21 are passed to appendDoubleScaled as its
		// bounds.
		CurrencyData.appendDoubleScaled(buffer, number, min, max, digits, false);

		return buffer;
	}
}
