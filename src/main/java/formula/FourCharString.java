/*
 * Holds a string record body of exactly four chars. readBody ignores the header length and always
 * reads four, and writeBody writes those same four back.
 */
package formula;

final class FourCharString extends LineStyle {
	private char[] chars = null;
	public FourCharString() {
		super((byte)0, (char)1, (char)RecordTypes.RT_CString.code);
		chars = null;
	}
	@Override
	public final void onReleased() {
		chars = null;
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		char[] newCharArray = new char[4];
		chars = newCharArray;
		CurrencyData.readChars(data, chars, 4);
		return true;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		return CurrencyData.writeChars(target, chars, 0, 4);
	}
}
