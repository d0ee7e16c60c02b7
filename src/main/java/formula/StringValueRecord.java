/*
 * Value record with type code 2 that owns one StringValue. It reads and writes that value through
 * ColorUtil string helpers and shows it as a quoted text literal.
 */
package formula;

final class StringValueRecord extends ValueRecord4 {

	private StringValue string;

	/**
	 * Releases the held string before storing a fresh copy of val, so the record never shares the
	 * caller's instance.
	 */
	public final void setString(StringValue val) {
		StringValue previous = this.string;
		if (previous != null) {
			previous.release();
			this.string = null;
		}
		StringValue copy = CurrencyData.copyElcOrDefault(val, true, TriBool._invalid_bool);
		this.string = copy;
	}

	public StringValueRecord() { super((byte)2);

		// Starts as an empty string rather than null, so writeBody and toStringValue have a value
		// before any read.
		this.string = new StringValue("");
	}

	@Override
	public final void onReleased() {
		StringValue current = this.string;
		if (current != null) {
			current.release();
			this.string = null;
		}
	}

	@Override
	public final boolean readFrom(DataReader src) {
		// setString keeps its own copy, so the text read here is released right after it is
		// stored.
		StringValue text = ColorUtil.readString(true, src);
		this.setString(text);
		if (text != null)
			text.release();

		return true;
	}

	@Override
	public final boolean writeBody(BinaryOutput dst) {
		boolean ok = ColorUtil.writeString(true, this.string, false, dst);
		return ok;
	}

	// quotes the text, doubling any embedded quotes
	@Override
	public final StringValue toStringValue() {
		// Example: the stored text a"b becomes a""b after replaceAll, then "a""b" once quotes are
		// added at both ends.
		StringValue quote = new StringValue("\"");
		TextBuffer text = CurrencyData.newBuilderFromElc(this.string, false);
		CurrencyData.replaceAll(text, quote, new StringValue("\"\""), false);

		if (text == null)
			text = new TextBuffer();
		CurrencyData.prepend(text, quote);

		if (text == null)
			text = new TextBuffer();
		CurrencyData.appendIfPresent(text, quote);

		return text;
	}

}
