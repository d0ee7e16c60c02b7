/*
 * One text-property entry: a 32-bit character count followed by a char-field indent level, read
 * and written in that order. read always returns true; write skips the second field if the first
 * fails.
 */
package formula;

final class TextPropEntry extends DocumentLayoutHelper {
	public int charCount;
	public char indentLevel;

	public TextPropEntry() {
		charCount = 0;
		indentLevel = '\0';
	}

	@Override
	public final void onReleased() {}

	public final boolean read(final ByteArraySource stream) {
		charCount = CurrencyData.readIntField(stream);
		indentLevel = CurrencyData.readCharField(stream);
		return true;
	}

	public final boolean write(final ByteArrayWriter output) {
		boolean valid = CurrencyData.writeInt32(output, charCount);
		valid = (valid && CurrencyData.writeCharField(output, indentLevel));
		return valid;
	}
}
