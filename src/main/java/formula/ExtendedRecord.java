/*
 * Reads and writes a record made of a header, two lists of ValueSlot entries and a trailer, in
 * that order. The header's listACount and listBCount hold the byte lengths of the two lists, not
 * entry counts. Reading consumes slots until that many bytes have passed. Writing recomputes both
 * totals from the slots before the header goes out. onReleased clears and releases each owned
 * part.
 */
package formula;

public final class ExtendedRecord extends DocumentLayoutHelper {
	public HeaderRecord2 header = null;
	public ValueList listA = null;
	public ValueList listB = null;
	public StringRecord4 trailer = null;

	@Override
	public final void onReleased() {
		if (this.header != null) { this.header.release(); this.header = null; }
		CurrencyData.clearList(this.listA);
		if (this.listA != null) { this.listA.release(); this.listA = null; }
		CurrencyData.clearList(this.listB);
		if (this.listB != null) { this.listB.release(); this.listB = null; }
		if (this.trailer != null) { this.trailer.release(); this.trailer = null; }
	}

	public ExtendedRecord() {
		this.header = new HeaderRecord2();
		this.listA = CurrencyData.newDefault();
		this.listB = CurrencyData.newDefault();
		this.trailer = new StringRecord4();
	}

	public final boolean readFrom(ByteArraySource source) {
		int startPosition;
		ValueSlot slot = null;
		boolean ok;
		boolean complete = true;

		ok = this.header.readFrom(source);
		complete = complete && ok;
		startPosition = source.position;
		// The mask reads the byte count as unsigned, 0 to 255; with slots encoded in 3 and 5 bytes
		// the count is 8, and the loop stops after both slots.
		while (source.position - startPosition < (this.header.listACount & 0x00FF)) {
			slot = new ValueSlot();
			slot.read(source);
			CurrencyData.addSlot(this.listA, slot, false);
		}
		startPosition = source.position;
		while (source.position - startPosition < (this.header.listBCount & 0x00FF)) {
			slot = new ValueSlot();
			slot.read(source);
			CurrencyData.addSlot(this.listB, slot, false);
		}
		complete = complete && this.trailer.readRecord(source);

		return complete;
	}

	public final boolean writeTo(ByteArrayWriter target) {
		int index;
		ValueSlot slot;
		boolean complete = true;

		// The totals are rebuilt here because header.writeTo emits them; the byte field keeps only
		// the low 8 bits of a sum above 255.
		this.header.listACount = 0;
		index = CurrencyData.sizeOf(this.listA);
		for (int _index = 0; _index < index; ++_index) {
			slot = (ValueSlot)CurrencyData.itemAt(this.listA, _index);
			this.header.listACount += slot.getEncodedSize();
		}
		this.header.listBCount = 0;
		index = CurrencyData.sizeOf(this.listB);
		for (int _index = 0; _index < index; ++_index) {
			slot = (ValueSlot)CurrencyData.itemAt(this.listB, _index);
			this.header.listBCount += slot.getEncodedSize();
		}

		complete = complete && this.header.writeTo(target);

		index = CurrencyData.sizeOf(this.listA);
		for (int _index = 0; _index < index; ++_index) {
			slot = (ValueSlot)CurrencyData.itemAt(this.listA, _index);
			complete = complete && slot.write(target);
		}
		index = CurrencyData.sizeOf(this.listB);
		for (int _index = 0; _index < index; ++_index) {
			slot = (ValueSlot)CurrencyData.itemAt(this.listB, _index);
			complete = complete && slot.write(target);
		}
		// The trailer is handled last, after both lists, matching the read order.
		complete = complete && this.trailer.validate(target);

		return complete;
	}
}
