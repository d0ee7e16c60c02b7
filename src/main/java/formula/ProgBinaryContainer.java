/*
 * Record wrapper that reads a tag name at the start of its body to pick the concrete child record.
 * It then rewinds and lets that child read the whole record. The name is a length field followed
 * by two-byte characters. It is matched case-insensitively against four fixed names, with
 * CompositeRecord6 as the fallback. Writing is delegated entirely to the chosen child in content.
 */
package formula;

final class ProgBinaryContainer extends LineStyle {
	public TagReader content = null;

	public ProgBinaryContainer() {
		super((byte) 0xF, (char) 0, (char) RecordTypes.RT_ProgBinaryTag.code);
		content = new TagReader();
	}

	@Override
	public final void onReleased() {
		if (content != null) {
			content.release();
			content = null;
		}
	}

	/*
	 * Returns
	 * 	If reading succeeded
	 */
	@Override
	public final boolean readBody(ByteArraySource src, IdCounter depth) {
		boolean success = true;
		// The start position is saved so the child can re-read the name bytes itself.
		int bytesReadE0 = src.position;
		DrawingState drawing = (DrawingState)depth;

		// Read the name length
		BorderSpec temp = new BorderSpec();
		temp.readFrom(src);

		// Read the name
		UnicodeText text = new UnicodeText();
		// The length field counts bytes, so a length of 16 gives 8 characters, for example
		// "___PPT10".
		int length = temp.length / 2;
		success = text.readFrom(src, (char)length);

		StringValue encoding = CurrencyData.createFromBytesWithEncoding(text.bytes, 0, length << 1, TextEncoding.NSUnicodeStringEncoding);
		if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT12"))
			content.child = new OptionalChildRecord2();
		else if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT11"))
			content.child = new SmartTagContainer();
		else if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT10"))
			content.child = new DocumentContainer2();
		else if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT9"))
			content.child = new SlideTextContainer();
		else
			content.child = new CompositeRecord6();
		
		// The child is created even when reading the name fails, but it reads only on success.
		if (success) {
			// Rewind so the selected child reads the record from its start
			src.position = bytesReadE0;
			success = success && content.child.readRecord(src, drawing);
		}

		// Clean up
		temp.release();
		text.release();
		if (encoding != null)
			encoding.release();
		return success;
	}

	/*
	 * Write the entire node to the buffer
	 * &returns
	 * 	If writing succeeded
	 */
	@Override
	public final boolean writeBody(ByteArrayWriter dest, IdCounter depth) {
		// Only the child writes, since it read the body from its start, including the name.
		return content.child.writeRecord(dest, depth);
	}

}
