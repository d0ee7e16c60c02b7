/*
 * Value record with type code 1 that holds a single double, read and written as one value and
 * shown as text by the shared double formatter.
 */
package formula;

final class DoubleValueRecord extends ValueRecord4 {

	private double value;

	public final void setValue(double val) {
		this.value = val;
	}

	public DoubleValueRecord() { super((byte)1);

		this.value = 0.0;
	}

	@Override
	public final boolean readFrom(DataReader src) {
		this.value = CurrencyData.readDouble(src);
		return true;
	}

	@Override
	public final boolean writeBody(BinaryOutput dst) {
		boolean ok = true;
		ok = ok && CurrencyData.writeDouble(dst, this.value);
		return ok;
	}

	/**
	 * Returns the builder itself as the StringValue, with the number appended by the helper.
	 */
	@Override
	public final StringValue toStringValue() {
		TextBuffer text = CurrencyData.newBuilder();
		CurrencyData.appendDoubleWithFlag(text, this.value, false);
		return text;
	}

}
