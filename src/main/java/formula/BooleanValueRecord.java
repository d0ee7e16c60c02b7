package formula;

final class BooleanValueRecord extends ValueRecord4 {

	private boolean value;
	private byte byteValue;
	private char charValue;
	private int intValue;

	public final void setValue(boolean val) {
		this.value = val;
	}

	public BooleanValueRecord() { super((byte)4);

		this.value = false;
		this.byteValue = 0;
		this.charValue = '\u0000';
		this.intValue = 0;
	}

	@Override
	public final boolean readFrom(DataReader src) {
		this.value = CurrencyData.readBoolean(src);
		this.byteValue = CurrencyData.readByte(src);
		this.charValue = CurrencyData.readChar(src);
		this.intValue = CurrencyData.readInt32(src);
		return true;
	}

	@Override
	public final boolean writeBody(BinaryOutput dst) {
		boolean ok = true;
		ok = ok && CurrencyData.writeBoolean(dst, this.value);
		ok = ok && CurrencyData.writeByte(dst, this.byteValue);
		ok = ok && CurrencyData.writeChar(dst, this.charValue);
		ok = ok && CurrencyData.writeInt32(dst, this.intValue);
		return ok;
	}

	@Override
	public final StringValue toStringValue() {
		if (this.value) {
			TriBool defaultBool = TriBool._invalid_bool;
			StringValue text;
			text = CurrencyData.copyStringOrDefault("TRUE", false);
			return text;
		} else {
			TriBool defaultBool = TriBool._invalid_bool;
			StringValue text;
			text = CurrencyData.copyStringOrDefault("FALSE", false);
			return text;
		}
	}
}
