package formula;

final class SlideListWithText extends LineStyle {
	public ValueList children;

	public SlideListWithText() {
		super((byte) 15, '\u0001', (char) RecordTypes.RT_SlideListWithText.code);
		children = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		CurrencyData.releaseList(children);
		if (children != null) {
			children.release();
			children = null;
		}
	}

	@Override
	public final boolean readBody(final ByteArraySource stream, final IdCounter context) {
		boolean valid = true;
		// Stop once an atom fails: nothing more is read, so the remaining count would never shrink.
		for (int remaining = style.length; valid && remaining > 0; ) {
			final SlidePersistAtom atom = new SlidePersistAtom();
			CurrencyData.appendItem(children, atom, false);
			final int startPos = stream.position;
			valid = (valid && atom.readContents(stream, context));
			remaining -= stream.position - startPos;
		}
		return valid;
	}

	@Override
	public final boolean writeBody(final ByteArrayWriter output, final IdCounter context) {
		boolean valid = true;
		for (int i = 0, count = CurrencyData.countItems(children); i < count; ++i) {
			final SlidePersistAtom atom = (SlidePersistAtom) CurrencyData.itemAt(children, i);
			valid = (valid && atom.writeContents(output, context));
		}
		return valid;
	}
}
