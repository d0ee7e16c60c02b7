package formula;

public final class DoubleToken extends ExprNode {

	private double number = 0.0;

	public final void setNumber(double d) {
		number = d;
	}

	public DoubleToken(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readFrom(DataReader p0) {
		double value = CurrencyData.readDouble(p0);
		number = value;
		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput p0) {
		double value = number;
		return CurrencyData.writeDouble(p0, value);
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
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
