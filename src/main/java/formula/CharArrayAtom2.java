/*
 * Holds the UTF-16 characters of a string record, with the character count taken from the record's
 * byte length.
 */
package formula;

final class CharArrayAtom2 extends LineStyle {
	private char[] chars;
	private int length;

	public CharArrayAtom2() {
		super((byte) 0, (char) 1, (char) RecordTypes.RT_CString.code);
		this.chars = null;
		this.length = 0;
	}

	@Override
	public final void onReleased() {
		this.chars = null;
	}

	@Override
	public final boolean readBody(ByteArraySource input, IdCounter counter) {
		// the record length is in bytes, two per char
		this.length = (this.style.length / 2);
		// A negative length leaves the atom empty and reports failure, so no array is allocated
		// and nothing is read.
		if (this.length < 0) {
			this.length = 0;
			return false;
		}
		this.chars = new char[this.length];
		CurrencyData.readChars(input, this.chars, this.length);
		return true;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
		// Writes exactly length characters from the start of the array, the count that readBody
		// set.
		return CurrencyData.writeChars(output, this.chars, 0, this.length);
	}
}
