/*
 * Chain atom that picks its child by a tag name. It loads a CStringRecord using the current header
 * and decodes its name table as two-byte characters. It then picks one of four record classes by
 * case-insensitive name match, with CompositeRecord6 as the fallback. The decoded string and the
 * name record are released before the load result is returned.
 */
package formula;

final class TagReader extends ChainAtom {
	public TagReader() {
	}

	// Pick the child type from the tag name
	@Override
	public final boolean selectChild(ByteArraySource src, DrawingState drawing) {
		CStringRecord nameRecord = new CStringRecord();
		nameRecord.apply(style);
		// The child is chosen even if the load fails; the return value reports only the load.
		boolean success = nameRecord.load(src, drawing);
		StringValue encoding = CurrencyData.createFromBytesWithEncoding(nameRecord.nameTable.bytes, 0, nameRecord.nameTable.length << 1, TextEncoding.NSUnicodeStringEncoding);
		if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT9"))
			child = new SlideTextContainer();
		else if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT10"))
			child = new DocumentContainer2();
		else if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT11"))
			child = new SmartTagContainer();
		else if (CurrencyData.equalsIgnoreCaseString(encoding, "___PPT12"))
			child = new OptionalChildRecord2();
		else
			child = new CompositeRecord6();
		encoding.release();
		nameRecord.release();
		return success;
	}
}
