package formula;

final class ProgBinaryTagAtom extends LineStyle {

	public ProgTagResolver resolver;

	public ProgBinaryTagAtom() { super((byte)0, '\u0000', (char)RecordTypes.RT_ProgBinaryTag.code);

		this.resolver = null;
		this.resolver = new ProgTagResolver();
	}

	@Override
	public final void onReleased() {
		ProgTagResolver current = this.resolver;
		if (current != null) {
			current.release();
			this.resolver = null;
		}
	}

	@Override
	public final boolean accepts(ByteArraySource src, IdCounter counter) {
		return this.resolver.accepts(src, counter);
	}

	@Override
	public final int getCount() {
		int count = 0;
		count += super.getCount();
		count += this.resolver.getCount();
		return count;
	}

	@Override
	public final boolean allowsDrop(ByteArrayWriter dst, IdCounter counter) {
		boolean ok = true;
		ok = ok && super.allowsDrop(dst, counter);
		ok = ok && this.resolver.writeContents(dst, counter);
		return ok;
	}

}
