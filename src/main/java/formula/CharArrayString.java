/*
 * Holds a string record body as chars and writes back exactly the chars it read. readBody sizes
 * the array from the header length, taking one char for every two bytes.
 */
package formula;

final class CharArrayString extends LineStyle {
	private char[] chars = null;
	private int length_p = 0;
	public CharArrayString() {
		super((byte)0, (char)3, (char)RecordTypes.RT_CString.code);
		chars = null;
		length_p = 0;
	}
	@Override
	public final void onReleased() {
		chars = null;
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		// An odd length drops its last byte from the count, so a length of 9 gives 4 chars.
		int s = style.length/2;
		length_p = s;
		char[] newCharArray = new char[s];
		chars = newCharArray;
		CurrencyData.readChars(data, chars, s);
		return true;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		return CurrencyData.writeChars(target, chars, 0, length_p);
	}
}
