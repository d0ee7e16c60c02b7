/*
 * Holds a counted list of TabStopOperand entries, stored as a 16-bit count followed by 4 bytes per
 * entry. read takes the count and appends one new operand per entry, and each operand reads its
 * own two shorts. write refreshes the count from the list before emitting it, and getSize reports
 * 2 bytes plus 4 per entry.
 */
package formula;

final class TabStopRecord extends DocumentLayoutHelper {
	public char tabStopCount = 0;
	private ValueList tabStops = null;

	public TabStopRecord() {
		this.tabStopCount = 0;
		this.tabStops = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		CurrencyData.releaseList(this.tabStops);
		if (this.tabStops != null) {
			this.tabStops.release();
			this.tabStops = null;
		}
	}

	public final boolean read(ByteArraySource source, DrawingState state) {
		this.tabStopCount = CurrencyData.readCharFrom(source);
		for (int i = 0; i < this.tabStopCount; i++) {
			TabStopOperand tab = new TabStopOperand();
			// The operand goes into the list before its fields are read, and the later read fills
			// in that same object.
			CurrencyData.addItem(this.tabStops, tab, false);
			tab.read(source);
		}
		return true;
	}

	public final int getSize() {
		int size = 2;
		int count = CurrencyData.sizeOf(this.tabStops);
		for (int i = 0; i < count; i++) {
			CurrencyData.itemAt(this.tabStops, i);
			size += 4;
		}
		return size;
	}

	public final boolean write(ByteArrayWriter writer, DrawingState state) {
		// The stored count is refreshed from the list before writing, so it always reflects the
		// current entries.
		this.tabStopCount = (char)CurrencyData.countOf(this.tabStops);
		boolean allMatch = CurrencyData.writeChar(writer, this.tabStopCount);

		int num = CurrencyData.sizeOf(this.tabStops);
		for (int i = 0; i < num; i++) {
			TabStopOperand tab = (TabStopOperand)CurrencyData.itemAt(this.tabStops, i);
			// Once one write fails, && skips the remaining writes, so the result is false and
			// later entries are not written.
			allMatch = allMatch && tab.write(writer);
		}

		return allMatch;
	}
}
