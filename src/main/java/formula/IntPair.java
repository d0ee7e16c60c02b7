/*
 * Reads and writes two 16-bit values in order, keeping them as ints between read and write.
 */
package formula;

final class IntPair extends DocumentLayoutHelper {
	private int firstValue = 0;
	private int secondValue = 0;

	public IntPair() {
		this.firstValue = 0;
		this.secondValue = 0;
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Both values are read unconditionally, and the method always reports success.
	 */
	public final boolean readFrom(ByteArraySource source) {
		boolean ok = true;
		this.firstValue = CurrencyData.readShortFrom(source);
		this.secondValue = CurrencyData.readShortFrom(source);
		return ok;
	}

	/**
	 * The write stops at the first failed field because of the && chain.
	 */
	public final boolean writeTo(ByteArrayWriter out) {
		boolean ok = true;
		ok = ok && CurrencyData.writeShortField(out, this.firstValue);
		ok = ok && CurrencyData.writeShortField(out, this.secondValue);
		return ok;
	}
}
