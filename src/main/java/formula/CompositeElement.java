/*
 * Holds an offset pair and a list of ValueSlot children, and does its work by walking that list in
 * index order: it sums encoded sizes, writes each child to a writer, finds a child by tag, copies
 * the children into another container and compares two containers child by child. onReleased
 * clears the list before releasing it. copyInto calls onCopied only after every child has been
 * added, so subclasses copy their extra state into a container that already holds the children.
 */
package formula;

public class CompositeElement extends DocumentLayoutHelper {

	public int offsetX = 0;
	public int offsetY = 0;

	public ValueList children = null;

	public byte flags = 0;

	public CompositeElement(final int offsetX, final int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		children = CurrencyData.newDefault();
		flags = 0;

	}

	@Override
	public void onReleased() {

		CurrencyData.clearList(children);
		if (children != null) {
			children.release();
			children = null;
		}

	}

	/**
	 * Sums each child's encoded size, so an empty list gives 0.
	 */
	public final int totalLength() {
		int fullSzie = 0;
		final int count = CurrencyData.sizeOf(children);
		int i = 0;
		while (i < count) {
			final ValueSlot elem = CurrencyData.itemAt(children, i);
			fullSzie += elem.getEncodedSize();
			i++;
		}
		return fullSzie;
	}

	/**
	 * Writes each child in order. Once one write returns false, the && short-circuits and later
	 * children are never written, and the method returns false.
	 */
	public final boolean matchesAll(final ByteArrayWriter seekWriter) {
		boolean matched = true;
		final int count = CurrencyData.sizeOf(children);

		int i = 0;
		while (i < count) {
			final ValueSlot value = CurrencyData.itemAt(children, i);
			matched = (matched && value.write(seekWriter));
			i++;
		}
		return matched;
	}

	/**
	 * Linear search that returns the first child whose tag equals token, or null when no child
	 * matches or the list is empty.
	 */
	public final ValueSlot findByChar(final char token) {
		final int numItems = CurrencyData.sizeOf(children);
		int i = 0;
		ValueSlot item;
		while (i < numItems) {
			item = (ValueSlot) CurrencyData.itemAt(children, i);
			if (item.tag == token) {
				return item;
			}
			i++;
		}
		return null;
	}

	public CompositeElement createEmpty() {

		return null;
	}

	public final void copyInto(final CompositeElement container) {
		final int numChildren = CurrencyData.sizeOf(children);
		int i = 0;
		while (i < numChildren) {
			final ValueSlot elem = ((ValueSlot) CurrencyData.itemAt(children, i)).copy();
			CurrencyData.addEntry(container.children, elem, false);
			i++;
		}

		onCopied(container);
	}

	/**
	 * Called after the children have been copied into the container;
	 * subclasses copy their remaining state here.
	 * 
	 * @param container
	 */
	public void onCopied(final CompositeElement container) {

	}

	public boolean contentEquals(final CompositeElement other) {
		boolean valuesEqual;
		final int numItems = CurrencyData.countOf(children);
		final int neighborCount = CurrencyData.countOf(other.children);

		// When the counts differ, the result is false and no child is compared. Otherwise children
		// are compared in pairs by index, and the loop stops at the first pair that differs.
		valuesEqual = (numItems == neighborCount); // ensure both sets have
													// equal item counts

		for (int i = 0, numChildren = CurrencyData.sizeOf(children); valuesEqual && i < numChildren; i++) {
			final ValueSlot element = CurrencyData.itemAt(children, i);
			final ValueSlot peer = CurrencyData.itemAt(other.children, i);

			valuesEqual = element.equalsValue(peer);
		}
		return valuesEqual; // all properties must match

	}

}
