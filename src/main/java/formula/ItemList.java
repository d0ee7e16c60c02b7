/*
 * Extends ContentNode with a list of Segment records, stored after the base record as a 16-bit
 * count followed by 16 bytes per segment. getItem fills empty slots on demand, and onReleased
 * releases every segment before the list itself.
 */
package formula;

final class ItemList extends ContentNode {
	public ValueList items = null;
	public boolean autoSize = true;
	public ItemList() {
		this.items = CurrencyData.newDefault();
		this.autoSize = true;
	}

	@Override
	public final void onReleased() {
		CurrencyData.releaseAll(this.items);
		if (this.items != null) {
			this.items.release();
			this.items = null;
		}
	}

	public final Segment getItem(int index) {
		// An empty slot gets a new Segment, whose creation reference is released once the list
		// holds it.
		Segment segment = CurrencyData.itemAt(this.items, index);
		if (segment == null) {
			segment = new Segment();
			CurrencyData.setItemAt(this.items, index, segment);
			segment.release();
		}

		return segment;
	}

	@Override
	public final int getByteSize() {
		// writeTo adds a 2-byte count and 16 bytes per segment to the base record.
		return super.getByteSize() + 2 + 16 * CurrencyData.itemCount(this.items);
	}

	@Override
	public final boolean readFrom(DataReader in) {
		boolean ok = super.readFrom(in);
		// The count is read as an unsigned 16-bit char, so at most 65535 segments come back; 3
		// segments make getByteSize the base plus 2 + 48.
		char count = CurrencyData.readChar(in);

		for(int i = 0; i < count; i = (char)(i + 1)) {
			Segment segment = new Segment();
			if (ok) {
				segment.readFrom(in);
				ok = true;
			} else {
				ok = false;
			}

			CurrencyData.addItem(this.items, segment, false);
		}

		return ok;
	}

	@Override
	public final boolean writeTo(BinaryOutput out) {
		// The count is written as a char before the segments, matching readFrom.
		boolean ok = super.writeTo(out) && CurrencyData.writeChar(out, (char)CurrencyData.sizeOf(this.items));
		int i = 0;

		for(int count = CurrencyData.itemCount(this.items); i < count; ++i) {
			Segment segment = CurrencyData.elementAt(this.items, i);
			ok = ok && segment.writeTo(out);
		}

		return ok;
	}
}
