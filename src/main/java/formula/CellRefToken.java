package formula;

public final class CellRefToken extends ExprNode {

	private char character = 0;
	private int index = 0;

	public final void setCharacter(char c) {
		this.character = c;
	}

	public final void setIndex(int i) {
		this.index = i;
	}

	public CellRefToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Layout is char then int32, the reverse of ReferenceToken2, and writeTo uses the same order.
	 */
	@Override
	public final boolean readFrom(DataReader in) {
		this.character = CurrencyData.readChar(in);

		this.index = CurrencyData.readInt32(in);

		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput out) {
		boolean result = CurrencyData.writeChar(out, character);

		if (result) {
			result = CurrencyData.writeInt32(out, index);
		}

		return result;
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
		// The text comes from the resolver, looked up by the stored char and index.
		return context.names.lookupCell(character, index);
	}
}
