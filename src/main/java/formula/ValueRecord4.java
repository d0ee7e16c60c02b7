/*
 * Base for typed value records. It stores a one-byte type code given by each subclass, and
 * writeValue emits that byte ahead of the subclass body. The read, body-write and text methods
 * default to success or null for subclasses that do not override them.
 */
package formula;

class ValueRecord4 extends DocumentLayoutHelper {

	/**
	 * Written before the body by writeValue; subclasses fix it in their constructors, such as 1
	 * for double and 2 for string.
	 */
	private byte type;

	public ValueRecord4(byte type) { super();

		this.type = type;
	}

	@Override
	public void onReleased() {
	}

	/**
	 * The default reads nothing and reports success.
	 */
	public boolean readFrom(DataReader src) {
		return true;
	}

	public boolean writeBody(BinaryOutput dst) {
		return true;
	}

	// writes the type byte followed by the record body
	public final boolean writeValue(BinaryOutput dst) {
		boolean ok = true;
		ok = ok && CurrencyData.writeByte(dst, this.type);
		ok = ok && this.writeBody(dst);
		return ok;
	}

	/**
	 * Null by default, meaning the record has no text form unless a subclass supplies one.
	 */
	public StringValue toStringValue() {
		return null;
	}

}
