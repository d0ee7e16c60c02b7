/*
 * Holds a list of DiffContainer2 entries after the wrapper's own contents. Reading keeps creating
 * entries until the record's byte budget is used up, and writing emits a zero word followed by
 * each entry in list order.
 */
package formula;

final class DiffList extends WrapperNode {

	private ValueList children;

	public DiffList() { super();

		this.children = null;
		this.children = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		CurrencyData.clearList(this.children);
		ValueList list = this.children;
		if (list != null) {
			list.release();
			this.children = null;
		}
	}

	@Override
	public final boolean readContents(ByteArraySource src, IdCounter counter) {
		boolean ok = super.readContents(src, counter);

		if (ok) {
			// Skips a 4-byte word; writeContents always writes zero in its place.
			src.skip(4);
			// Example: a style length of 100 with a header length of 8 leaves 100 - 8 - 8 = 84
			// bytes for entries.
			int remaining = this.state.style.length - this.state.header.length - 8;
			while (remaining > 0 && ok) {
				DiffContainer2 entry = new DiffContainer2();
				// The entry joins the list before it is read, so a half-read entry is still kept
				// and released with the list.
				CurrencyData.appendItem(this.children, entry, false);
				int start = src.position;

				ok = ok && entry.readContents(src, counter);
				// Bytes are counted by the change in position, so entries of any size use up the
				// budget correctly.
				remaining -= src.position - start;
			}
		}

		return ok;
	}

	@Override
	public final boolean writeContents(ByteArrayWriter dst, IdCounter counter) {
		boolean ok = super.writeContents(dst, counter);

		if (ok) {
			ok = ok && CurrencyData.writeInt32(dst, 0);

			int size = CurrencyData.sizeOf(this.children);
			int index = 0;
			while (index < size) {
				DiffContainer2 entry = CurrencyData.getAt(this.children, index);
				ok = ok && entry.writeContents(dst, counter);
				index += 1;
			}
		}

		return ok;
	}

}
