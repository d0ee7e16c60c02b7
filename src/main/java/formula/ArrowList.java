package formula;

/**
 * Record holding arrow entries. Reading always yields exactly four entries.
 */
final class ArrowList extends EscherRecord {

	// items
	private ValueList items = null;

	// constructor
	public ArrowList() {

		super();

		// initialize collection
		items = CurrencyData.newDefault();
	}

	// destructor
	@Override
	public final void onReleased() {

		// release child data
		CurrencyData.clearList(items);

		// dispose list
		if (items != null) {
			items.release();
			items = null;
		}
	}

	// read body
	@Override
	public final boolean readBody(ByteArraySource source) {
		// purpose: read record content from a byte array

		// obtain status
		boolean success = super.readBody(source);

		// read entries
		for (int i = 0; i < 4; i++) {

			// create entry
			ArrowRecord entry = new ArrowRecord();

			// add entry
			CurrencyData.addItem(items, entry, false);

			// read entry
			if (success && (entry.readRecord(source))) {
				// An entry stays in the list even when its read fails. After a failure the
				// remaining entries are still added but are not read.
				success = true;
			}
			else {
				success = false;
			}
		}

		// return status
		return success;
	}

	// get body size
	@Override
	public final int getBodySize() {
		// Each entry counts as four bytes. For example, a capacity of 4 gives 16 bytes on top of
		// the base size.
		return super.getBodySize() + ((CurrencyData.sizeOf(items)) * 4);
	}

	// write body
	@Override
	public final boolean writeBody(ByteArrayWriter writer) {
		// purpose: write record content to a byte array

		// initialize status
		boolean success = super.writeBody(writer);

		// obtain count
		int count = CurrencyData.countOf(items);

		// loop through items
		for (int i = 0; i < count; i++) {

			// cast type
			ArrowRecord t = (ArrowRecord)CurrencyData.getItemAt(items, i);

			// write to the byte array
			success = success && (t.writeRecord(writer));
		}

		// return status
		return success;
	}

	// add arrow; length and width are always stored as zero
	public final void addArrow(final byte index, final byte end, final byte start, final boolean filled) {

		// create entry
		ArrowRecord entry = new ArrowRecord();

		// initialize entry
		entry.kind = index;
		// Only kind and the fill flag come from the caller.
		entry.length = 0;
		entry.width = 0;
		entry.flag = filled;

		// add entry
		CurrencyData.addItem(items, entry, false);
	}
}

// eof
