/*
 * A record of three chars followed by one int value, which readFrom and writeTo move in the same
 * order. The chars are held through the base class's primary, secondary and tertiary setters and
 * getters. readFrom always reports success and does not use code or maxLength.
 */
package formula;

final class ValueRecord2 extends CharStateRecord {
	private int value = 0;

	/**
	 * Returns the stored int, as set by setValue or readFrom.
	 */
	public final int createHandler() {
		return this.value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public ValueRecord2() {}

	@Override
	public final void onReleased() {}

	@Override
	public final boolean readFrom(CharCode code, DataReader reader, int maxLength) {
		char ch;

		ch = CurrencyData.readChar(reader);
		this.setPrimaryChar(ch);
		ch = CurrencyData.readChar(reader);
		this.setSecondaryChar(ch);
		ch = CurrencyData.readChar(reader);
		this.setTertiaryChar(ch);
		this.value = CurrencyData.readInt32(reader);

		return true;
	}

	@Override
	public final int getLength(CharCode code) {
		return 10; // three chars and an int
	}

	@Override
	public final boolean writeTo(CharCode code, BinaryOutput output) {
		boolean complete = true;

		complete = complete && CurrencyData.writeChar(output, this.getPrimaryChar());
		complete = complete && CurrencyData.writeChar(output, this.getSecondaryChar());
		complete = complete && CurrencyData.writeChar(output, this.getTertiaryChar());
		complete = complete && CurrencyData.writeInt32(output, this.value);

		return complete;
	}
}
