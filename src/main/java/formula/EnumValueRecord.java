package formula;

final class EnumValueRecord extends ValueRecord4 {

	private byte value;
	private byte byteValueTwo;
	private char charValue;
	private int intValue;

	public final void setValue(byte val) {
		this.value = val;
	}

	public EnumValueRecord() { super((byte)16);

		this.value = 0;
		this.byteValueTwo = 0;
		this.charValue = '\u0000';
		this.intValue = 0;
	}

	@Override
	public final boolean readFrom(DataReader src) {
		this.value = CurrencyData.readByte(src);
		this.byteValueTwo = CurrencyData.readByte(src);
		this.charValue = CurrencyData.readChar(src);
		this.intValue = CurrencyData.readInt32(src);
		return true;
	}

	@Override
	public final boolean writeBody(BinaryOutput dst) {
		boolean ok = true;
		ok = ok && CurrencyData.writeByte(dst, this.value);
		ok = ok && CurrencyData.writeByte(dst, this.byteValueTwo);
		ok = ok && CurrencyData.writeChar(dst, this.charValue);
		ok = ok && CurrencyData.writeInt32(dst, this.intValue);
		return ok;
	}

	@Override
	public final StringValue toStringValue() {
		StringValue text = ColorUtil.fromByte(this.value);
		if (text != null)
			text.retain();

		return text;
	}

}
