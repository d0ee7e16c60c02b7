/*
 * List of ColorRef entries, each ten bytes in the stream, read from and written to a byte array.
 * readEntries reads offset/10 entries starting at byte 0, so offset acts as a byte length, and
 * getCharCount reports the byte size as the entry count times ten.
 */
package formula;

public final class IntPairListRecord extends DocumentLayoutHelper {
	public ValueList records = null;

	public IntPairListRecord() {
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
		// Read entries, ten bytes each.
		int pairs = offset / 10;
		for (int n = 0, offs = 0; n < pairs; n++) {
			// Create color reference object.
			ColorRef tmp = new ColorRef();
			offs = tmp.readFrom(stream, offs);

			// Add item.
			CurrencyData.addItem(records, tmp, false);
		}
	}

	public final char getCharCount() {
		char total = 0;
		// The sum is held in a char, so a size beyond 65535 bytes wraps around.
		total += CurrencyData.sizeOf(records) * 10;
		return total;
	}

	public final void writeEntries(byte[] stream) {
		int offs = 0;
		for (int n = 0, m = CurrencyData.lengthOfList(records); n < m; n++) {
			ColorRef tmp = CurrencyData.getItem(records, n);
			offs = tmp.writeTo(stream, offs);
		}
	}

	public final void addEntry(int argb1, int argb2, char offs) {
		// Create colour entry.
		ColorRef color = new ColorRef();
		color.firstColor = argb1;
		color.secondColor = argb2;
		color.colorMode = offs;

		// Add item to list.
		CurrencyData.addItem(records, color, false);
	}
}
