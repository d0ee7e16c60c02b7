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

	public CellRefToken(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Layout is char then int32, the reverse of ReferenceToken2, and writeTo uses the same order.
	 */
	@Override
	public final boolean readFrom(DataReader p0) {
		char c = CurrencyData.readChar(p0);
		this.character = c;

		int i = CurrencyData.readInt32(p0);
		this.index = i;

		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput p0) {
		boolean result = CurrencyData.writeChar(p0, character);

		if (result) {
			result = CurrencyData.writeInt32(p0, index);
		}

		return result;
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
		// The text comes from the resolver, looked up by the stored char and index.
		NameResolver resolver = p1.names;
		char ch = character;
		int idx = index;
		return resolver.lookupCell(ch, idx);
	}
}
