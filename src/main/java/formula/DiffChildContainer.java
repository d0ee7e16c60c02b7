/*
 * Reads and writes a container record whose body is a run of DiffChildLoader children, held in a
 * list that is released with the node. After the base contents, four bytes are skipped and
 * children are read until the bytes they consumed cover the body. Writing mirrors this with a zero
 * 32-bit value and then each child in list order.
 */
package formula;

final class DiffChildContainer extends WrapperNode {
	private ValueList children;

	public DiffChildContainer() {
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
	public final boolean readContents(final ByteArraySource stream, final IdCounter context) {
		boolean valid = super.readContents(stream, context);
		if (valid) {
			stream.skip(4);
			// Body budget is the style length minus the header length minus 8; for example, a
			// style length of 100 with an 8-byte header leaves 84 bytes of children.
			int remaining = state.style.length - state.header.length - 8;
			// Stop once a child fails: nothing more is read, so the remaining count would never shrink.
			while (valid && remaining > 0) {
				final DiffChildLoader child = new DiffChildLoader();
				// The child is appended before it is read, so a child that fails still sits in the
				// list.
				CurrencyData.appendItem(children, child, false);
				final int startPos = stream.position;
				valid = (valid && child.readContents(stream, context));
				remaining -= stream.position - startPos;
			}
		}
		return valid;
	}

	@Override
	public final boolean writeContents(final ByteArrayWriter output, final IdCounter context) {
		boolean valid = super.writeContents(output, context);
		if (valid) {
			// This zero fills the four bytes that readContents skips.
			valid = valid && CurrencyData.writeInt32(output, 0);
			for (int i = 0, count = CurrencyData.countItems(children); i < count; ++i) {
				final DiffChildLoader child = CurrencyData.itemAt(children, i);
				valid = (valid && child.writeContents(output, context));
			}
		}
		return valid;
	}
}
