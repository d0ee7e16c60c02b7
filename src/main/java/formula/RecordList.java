package formula;

/**
 * List record whose items are created by subclasses.
 */
public class RecordList extends EscherRecord {

	// items
	public ValueList items = null;

	// constructor
	public RecordList() {

		// The header is set first. The item list is created empty and is owned by this record.
		super();

		// initialize with default values
		this.initialize((byte) 15, '\0', '\uf003');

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
			// The items are cleared through CurrencyData before the list itself is released and
			// dropped.
			items.release();
			items = null;
		}
	}

	// read body
	@Override
	public final boolean readBody(ByteArraySource source) {

		// obtain status flags
		boolean success = super.readBody(source);

		// cache start position
		int start = source.position;

		// read all sub records
		while (success && ((source.position - start)) < (header.bodyLength)) {

			// create next item
			RecordItem item = this.createItem();

			// read record
			if (success && (item.readRecord(source))) {

				// read data
				success = true;
			}
			else {

				// failed
				success = false;
			}

			// add record to collection
			CurrencyData.addItem(items, item, false);
		}

		// return status flags
		return success;
	}

	// create item
	public RecordItem createItem() {
		// readBody calls readRecord on whatever this returns, so subclasses must override it to
		// return a fresh item.
		return null;
	}

	// get body size
	@Override
	public final int getBodySize() {

		// get size
		int size = super.getBodySize();

		// obtain count
		final int count = CurrencyData.countOf(items);

		// loop through items
		for (int i = 0; i < count; i++) {

			// cast type
			RecordItem t = (RecordItem)CurrencyData.getItemAt(items, i);

			// add record size
			size += t.getRecordSize();
		}

		// return record size
		return size;
	}

	// write body
	@Override
	public final boolean writeBody(ByteArrayWriter writer) {

		// purpose: write record content to a byte array

		// initialize status
		boolean success = true;

		// initialize status
		success = super.writeBody(writer);

		// obtain count
		final int count = CurrencyData.countOf(items);

		// loop through items
		for (int i = 0; i < count; i++) {

			// cast type
			RecordItem t = (RecordItem)CurrencyData.getItemAt(items, i);

			// write to the byte array
			success = success && (t.writeRecord(writer));
		}

		// return status
		return success;
	}

	// visitor
	@Override
	public void visitChildren(final ShapeVisitor visitor) {

		// obtain count
		final int count = CurrencyData.countOf(items);

		// loop through items
		for (int i = 0; i < count; i++) {

			// cast type
			RecordItem t = (RecordItem)CurrencyData.getItemAt(items, i);

			// visit item
			t.accept(visitor);
		}
	}
}

// eof
