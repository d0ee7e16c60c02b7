/*
 * Holds one tab stop as a 16-bit position plus an alignment value, and reads and writes them as
 * two shorts in that order.
 */
package formula;

final class TabStopOperand extends DocumentLayoutHelper {
	private short position = 0;
	private TabAlignment2 alignment = TabAlignment2.Tx_TABLeft;

	public TabStopOperand() {
		this.position = 0;
		this.alignment = TabAlignment2.Tx_TABLeft;
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Returns true whatever the two reads yield.
	 */
	public final boolean read(ByteArraySource source) {
		this.position = CurrencyData.readShortValue(source);
		this.alignment = TabAlignment2.fromValue(CurrencyData.readShortValue(source));
		return true;
	}

	/**
	 * The alignment is written only if the position write succeeded.
	 */
	public final boolean write(ByteArrayWriter writer) {
		boolean result = CurrencyData.writeShort(writer, this.position);
		return result && CurrencyData.writeShort(writer, (short)this.alignment.value);
	}
}
