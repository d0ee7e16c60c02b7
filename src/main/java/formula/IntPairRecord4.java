/*
 * Value record with type code 0 that carries two 32-bit ints, read and written in order first then
 * second.
 */
package formula;

final class IntPairRecord4 extends ValueRecord4 {

	private int first;
	private int second;

	public IntPairRecord4() { super((byte)0);

		this.first = 0;
		this.second = 0;
	}

	@Override
	public final boolean readFrom(DataReader src) {
		this.first = CurrencyData.readInt32(src);
		this.second = CurrencyData.readInt32(src);
		return true;
	}

	@Override
	public final boolean writeBody(BinaryOutput dst) {
		boolean ok = true;
		ok = ok && CurrencyData.writeInt32(dst, this.first);
		ok = ok && CurrencyData.writeInt32(dst, this.second);
		return ok;
	}

	/**
	 * Always returns "0", whatever the two stored ints hold; neither int is part of the text.
	 */
	@Override
	public final StringValue toStringValue() {
		return new StringValue("0");
	}

}
