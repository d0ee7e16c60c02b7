/*
 * List of PackedColor entries, each two bytes in the stream, read from and written to a byte
 * array. readEntries reads offset/2 entries from byte 0, treating offset as a byte length, and
 * getCharCount reports the byte size as the count shifted left by one.
 */
package formula;

public final class TripleListRecord extends DocumentLayoutHelper {
	public ValueList records = null;

	public TripleListRecord() {
		// Create list.
		records = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		// Release arrays.
		CurrencyData.clearList(records);

		// Release record.
		if (records != null)
			records.release();
		records = null;
	}

	public final void readEntries(byte[] stream, int offset) {
		// Read entries, two bytes each.
		int pairs = offset / 2;
		for (int n = 0, offs = 0; n < pairs; n++) {
			// Store triple.
			PackedColor tmp = new PackedColor();
			offs = tmp.readFrom(stream, offs);
			CurrencyData.addItem(records, tmp, false);
		}
	}

	public final char getCharCount() {
		char total = 0;
		total += CurrencyData.sizeOf(records) << 1;
		return total;
	}

	public final void writeEntries(byte[] stream) {
		int offs = 0;
		for (int n = 0, m = CurrencyData.lengthOfList(records); n < m; n++) {
			PackedColor tmp = (PackedColor) CurrencyData.getItem(records, n);
			offs = tmp.writeTo(stream, offs);
		}
	}

	/**
	 * The red, green and blue bytes are stored on the entry; how they fit into two bytes is left
	 * to PackedColor.
	 */
	public final void addEntry(byte r, byte g, byte b) {
		// Create colour triple.
		PackedColor color = new PackedColor();
		color.red = r;
		color.green = g;
		color.blue = b;

		// Add item to list.
		CurrencyData.addItem(records, color, false);
	}
}
