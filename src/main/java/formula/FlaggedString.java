/*
 * Reads, measures and writes a string record made of a header flag character, an encoding flag
 * character, an optional string body and trailing raw bytes. readFrom fills these fields from a
 * DataReader, and getLength and writeTo walk the same fields in the same order, so the length
 * reported matches what writeTo emits. setCompressedEncoding and setUtf16Encoding each set a flag
 * pair, and isCompressed and isSpecialMarker test for those pairs.
 */
package formula;

/**
A string stored as two flag characters, an optional string body
and any remaining bytes of the record.
*/

final class FlaggedString extends TextNode {

	private char headerFlag = (char) 0;
	private char encodingFlag = (char) 0;
	private StringValue text = new StringValue("");
	/**
	 * Bytes left in the record after the flags and body, kept so writeTo can emit them again
	 * unchanged; extraLength is their count.
	 */
	private byte[] extraData = null;
	private int extraLength = 0;

	public final char createHandler() {
		return this.encodingFlag;
	}


	/**
	 * Releases the current text before storing a copy made by copyStringOrDefault, so the caller
	 * still owns newText and must release it itself.
	 */
	private void setText(StringValue newText) {
		if (text != null) {
			text.release();
			text = null;
		}
		text = CurrencyData.copyStringOrDefault(newText,
						true, TriBool._invalid_bool);
	} // end setText


	public final StringValue getText() { return text; }


	public FlaggedString() {
	}


	@Override
	public final void onReleased() {
		if (text != null) {
			text.release();
			text = null;
		}
		extraData = null;
	} // end


	public final void setCompressedEncoding() {
		this.headerFlag = (char) 0;
		this.encodingFlag = (char) 0x0401;
	}


	public final void setUtf16Encoding() {
		this.headerFlag = (char) 0x01;
		this.encodingFlag = (char) 0x3a01;
	}


	@Override
	public final boolean readFrom(CharCode code, DataReader in, int sizeHint) {
		boolean result = true;
		int startPos;
		boolean isExtendedCharset;
		startPos = in.position();
		// Charset codes of 0x0600 and above select the extended form of the body; getLength and
		// writeTo apply the same test.
		isExtendedCharset = (code.code) >= 0x0600;
		headerFlag = CurrencyData.readChar(in);
		encodingFlag = CurrencyData.readChar(in);
		// Only flags up to 0xff are followed by a string body
		if (encodingFlag > ((char) 0x00) && encodingFlag <= ((char) 0xff)) {
			StringValue newText;
			newText = ColorUtil.readStringBody(isExtendedCharset, encodingFlag, in);
			setText(newText);
			if (newText != null) {
				newText.release();
				newText = null;
			}
		}
		// Keep whatever is left of the record as raw bytes
		if ((in.position() - startPos) < sizeHint) {
			// Example: a sizeHint of 20 with 12 bytes already consumed keeps the last 8 bytes as
			// extraData.
			extraLength = (sizeHint - (in.position() - startPos));
			extraData = new byte[extraLength];
			result = CurrencyData.readExtraBytes(in, extraData, 0, extraLength, true);
		}
		return result;
	} // end


	@Override
	public final int getLength(CharCode charsetId) {
		boolean isExtendedCharset;
		int result;
		isExtendedCharset = charsetId.code >= 0x0600;
		// A fixed 4 is counted for the two flag characters, so a body measuring 10 plus 3 extra
		// bytes gives 17.
		result = 4 + (CurrencyData.isLengthZero(text) ? 0 : ColorUtil.measureText(isExtendedCharset, text, false)) + this.extraLength;
		return result;
	} // end


	@Override
	public final boolean writeTo(CharCode charsetId, BinaryOutput out) {
		boolean result;
		boolean isExtendedCharset;
		isExtendedCharset = charsetId.code >= 0x0600;
		// The && chain stops at the first write that fails, so a false result can leave a partly
		// written record behind.
		result =
			CurrencyData.writeChar(out, headerFlag)
			&& CurrencyData.writeChar(out, this.encodingFlag)
			&& (CurrencyData.isLengthZero(text) || ColorUtil.writeText(isExtendedCharset, text, false, out))
			&& (this.extraLength > 0
				? CurrencyData.writeExtraBytes(out, extraData, 0, this.extraLength)
				: true);
		return result;
	}


	public final boolean isCompressed() { return encodingFlag == (char) 0x0401; }


	public final boolean isSpecialMarker() {
		return headerFlag == ((char) 0x01) && encodingFlag == ((char) 0x3a01);
	}


} // *** end types
