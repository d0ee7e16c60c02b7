/*
 * Reads, measures and writes a text-carrying record: a 14-byte fixed part, then optional text,
 * then an optional TextSpan whose type code sits in the fixed part. A CharCode value of 0x0600 or
 * above selects unicode text in all three methods, so readFrom, getLength and writeTo must be
 * given the same code for their sizes to agree. The record owns its text and span and releases
 * both in onReleased.
 */
package formula;

final class LabelRecord extends TextNode {
	private char flags = 0;
	private TextSpan subLayout = null;
	private byte alignment = 0;
	private short width = 0;
	private char xOffset = '\0';
	private char yOffset = '\0';
	private byte rotation = 0;
	private byte padding = 0;
	private byte spacing = 0;
	private byte indent = 0;
	private StringValue text = new StringValue("");

	@Override
	public final void onReleased() {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
		if (this.subLayout != null) {
			this.subLayout.release();
			this.subLayout = null;
		}
	}

	/**
	 * Releases the current text before storing the result of copyElcOrDefault, so the caller keeps
	 * its own argument and must release it.
	 */
	private void setText(StringValue text) {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
		this.text = CurrencyData.copyElcOrDefault(text, true, TriBool._invalid_bool);
	}

	public final StringValue createHandler() {
		return this.text;
	}

	public LabelRecord() {
		this.flags = 0;
		this.subLayout = null;
	}

	@Override
	public final boolean readFrom(CharCode code, DataReader reader, int maxLength) {
		boolean ok = true;
		boolean unicode;
		byte size;
		char size2;
		StringValue text;
		int remaining = 0;

		unicode = (code.code >= '\u0600') ? true : false;
		this.flags = CurrencyData.readChar2(reader);
		// Alignment lives in bits 6-11 of the flags char, and writeTo puts it back there.
		this.alignment = (byte)((this.flags & 0x0FC0) >> 6);
		this.width = (short)CurrencyData.readByte(reader);
		size = CurrencyData.readByte(reader);
		// A nonzero size2 is the type code of a following span and is passed on to
		// TextSpan.readWith.
		size2 = CurrencyData.readChar(reader);
		this.xOffset = CurrencyData.readChar(reader);
		this.yOffset = CurrencyData.readChar(reader);
		this.rotation = CurrencyData.readByte(reader);
		this.padding = CurrencyData.readByte(reader);
		this.spacing = CurrencyData.readByte(reader);
		this.indent = CurrencyData.readByte(reader);
		if (size > 0) {
			text = ColorUtil.readText(unicode, size, reader);
			this.setText(text);
			// setText stored the result of copyElcOrDefault, so the text read here is released by
			// this method.
			if (text != null) {
				text.release();
				text = null;
			}
		}
		if (size2 > 0) {
			// the fixed part of the record takes 14 bytes
			remaining = maxLength - 14;
			// The span gets what is left of maxLength after the fixed part and the text; for
			// example maxLength 40 with 10 bytes of text leaves 16.
			remaining -= size > 0 ? ColorUtil.textLength(unicode, this.text, false) : 0;
			this.subLayout = new TextSpan();
			ok = this.subLayout.readWith(reader, size2, remaining);
		}

		return ok;
	}

	@Override
	public final int getLength(CharCode code) {
		boolean unicode;
		int textLength = 0;
		int spanLength;
		int length;

		unicode = code.code >= '\u0600';
		textLength = !CurrencyData.isLengthZero(this.text) ? ColorUtil.textLength(unicode, this.text, false) : 0;
		spanLength = this.subLayout != null ? this.subLayout.getLength() : 0;
		// Example: 6 bytes of text and a 12-byte span give 14 + 6 + 12 = 32.
		length = 14 + textLength + spanLength;

		return length;
	}

	@Override
	public final boolean writeTo(CharCode code, BinaryOutput output) {
		char alignmentBits, spanType, spanAndFlags;
		StringValue text;
		boolean unicode, ok;
		boolean complete = true;

		unicode = code.code >= '\u0600';
		text = this.text;
		spanType = this.subLayout != null ? this.subLayout.getCode() : 0;

		alignmentBits = (char)((this.alignment << 6) & 0x0FC0);
		// Keeps the flag bits outside 0x0FC0 and overwrites the alignment bits; alignment 3 gives
		// 0x00C0.
		spanAndFlags = (char)((this.flags & 0xF03F) | alignmentBits);
		ok = true;
		ok = ok && CurrencyData.writeCharAlias(output, spanAndFlags);
		ok = ok && CurrencyData.writeByte(output, (byte)this.width);
		// The text length is written as a single byte.
		ok = ok && CurrencyData.writeByte(output, (byte)CurrencyData.lengthOrZero(text));
		ok = ok && CurrencyData.writeChar(output, spanType);
		ok = ok && CurrencyData.writeChar(output, this.xOffset);
		ok = ok && CurrencyData.writeChar(output, this.yOffset);
		ok = ok && CurrencyData.writeByte(output, this.rotation);
		ok = ok && CurrencyData.writeByte(output, this.padding);
		ok = ok && CurrencyData.writeByte(output, this.spacing);
		ok = ok && CurrencyData.writeByte(output, this.indent);
		complete = complete && ok;
		if (!CurrencyData.isLengthZero(text)) {
			complete = complete && ColorUtil.writeTextMatches(unicode, text, false, output);
		}
		if (this.subLayout != null) {
			complete = complete && this.subLayout.writeTo(output);
		}

		return complete;
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		if (this.subLayout != null) {
			{
				char reserved = 0;
				// The span is visited with both extra arguments set to zero, and this method
				// returns true whether or not a span exists.
				this.subLayout.applyVisitor(visitor, reserved, reserved);
			}
		}

		return true;
	}
}
