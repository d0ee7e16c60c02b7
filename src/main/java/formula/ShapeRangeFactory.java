/*
 * Property list whose findEntry builds a new ShapeRangeRecord on each call instead of looking one
 * up. The record gets the current table size as its index and a text range in the owner's store.
 */
package formula;

public final class ShapeRangeFactory extends ShapePropertyList {

	private Document owner = null;

	public ShapeRangeFactory(PropertyListHolder entries, Document owner) {
		super(entries);
		this.owner = owner;
	}

	@Override
	public final void onReleased() {

	}

	@Override
	public final PropertyEntry findEntry(PropertyKey key) {
		RangeKey r = (RangeKey) key;
		int count = CurrencyData.sizeOf(this.propertyTable);
		ShapeRangeRecord entry = new ShapeRangeRecord(this, count);
		// Create the new range
		int start = r.node.getStart() + r.offset;
		int end = r.length + start;
		entry.range = new TextRange(owner.store, start, end);
		return entry;
	}
}
