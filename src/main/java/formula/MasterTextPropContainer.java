/*
 * Holds the TextPropEntry items read back to back from a record body until the body length is
 * consumed, and writes them out again in list order. getCount adds a fixed 6 bytes per entry to
 * the base count.
 */
package formula;

final class MasterTextPropContainer extends LineStyle {
	public ValueList children;

	public MasterTextPropContainer() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_MasterTextPropAtom.code);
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
		// Stop once an entry fails or reads nothing: the position would never reach the record length.
		for (int startPos = stream.position; valid && stream.position - startPos < style.length; ) {
			final TextPropEntry small = new TextPropEntry();
			// The entry is appended before reading, so a failed entry stays in the list.
			CurrencyData.appendItem(children, small, false);
			final int entryPos = stream.position;
			valid = small.read(stream);
			if (stream.position <= entryPos) valid = false;
		}
		return valid;
	}

	@Override
	public final int getCount() {
		int count = super.getCount();
		for (int i = 0, length = CurrencyData.countItems(children); i < length; ++i) {
			CurrencyData.itemAt(children, i);
			// Every entry counts as 6 bytes, whatever its values.
			count += 6;
		}
		return count;
	}

	@Override
	public final boolean writeBody(final ByteArrayWriter output, final IdCounter context) {
		boolean valid = true;
		for (int i = 0, length = CurrencyData.countItems(children); i < length; ++i) {
			final TextPropEntry item = CurrencyData.itemAt(children, i);
			// After the first failure the remaining entries are not written.
			valid = (valid && item.write(output));
		}
		return valid;
	}
}
