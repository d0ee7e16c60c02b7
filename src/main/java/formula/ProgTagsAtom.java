package formula;

final class ProgTagsAtom extends LineStyle {

	public ValueList children;

	public ProgTagsAtom() { super((byte)0, '\u0000', (char)RecordTypes.RT_ProgTags.code);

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
	public final boolean readBody(ByteArraySource src, IdCounter counter) {
		int start = src.position;
		boolean ok = true;

		while (ok && src.position - start < this.style.length) {
			ProgTagEntry entry = new ProgTagEntry();
			ok = ok && entry.readContents(src, counter);
			CurrencyData.appendItem(this.children, entry, false);
		}

		return ok;
	}

	@Override
	public final int getCount() {
		int count = 0;
		count += super.getCount();

		int size = CurrencyData.sizeOf(this.children);
		int index = 0;
		while (index < size) {
			ProgTagEntry entry = (ProgTagEntry)CurrencyData.getAt(this.children, index);
			count += entry.getCount();
			index += 1;
		}

		return count;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter counter) {
		boolean ok = true;
		ok = ok && super.writeBody(dst, counter);

		int size = CurrencyData.sizeOf(this.children);
		int index = 0;
		while (index < size) {
			ProgTagEntry entry = (ProgTagEntry)CurrencyData.getAt(this.children, index);
			ok = ok && entry.writeContents(dst, counter);
			index += 1;
		}

		return ok;
	}

}
