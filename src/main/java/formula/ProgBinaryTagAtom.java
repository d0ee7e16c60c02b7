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
	public final boolean readBody(ByteArraySource src, IdCounter counter) {
		return this.resolver.readBody(src, counter);
	}

	@Override
	public final int getCount() {
		int count = 0;
		count += super.getCount();
		count += this.resolver.getCount();
		return count;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter counter) {
		boolean ok = true;
		ok = ok && super.writeBody(dst, counter);
		ok = ok && this.resolver.writeContents(dst, counter);
		return ok;
	}

}
