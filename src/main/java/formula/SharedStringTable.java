package formula;

/*
 * Represents a shared strings table object.
 */
final class SharedStringTable extends DocumentLayoutHelper {
    public ValueList items = null;
    public XmlDeclaration part = null;

    /*
     * Default constructor.
     */
    public SharedStringTable() {
	// 'part' stays null until assigned, and indexOf dereferences it, so it must be set before any
	// string is added.
	items = CurrencyData.newDefault();
	part = null;
    }

    /*
     * Releases the items and the part.
     */
    @Override
    public final void onReleased() {
	// Entries are released before the list that holds them.
	CurrencyData.releaseList(items);
	if (items != null) {
	    items.release();
	    items = null;
	}
	if (part != null) {
	    part.release();
	    part = null;
	}
    }

    /*
     * Get the table item at specified position.
     */
    public final SharedStringEntry getItem(int position) {
	return (SharedStringEntry )CurrencyData.getAt(items, position);
    }

    /*
     * Searches a item by name.
     */
    private SharedStringEntry findItem(StringValue name) {
	int max = CurrencyData.countOf(items);
	SharedStringEntry item = null;
	for (int i = 0; i < max; i++) {
	    item = (SharedStringEntry) CurrencyData.getItem(items, i);

	    // The first entry whose text matches wins.
	    if (CurrencyData.equalsText(name, item.text))
		return item;
	}
	return null;
    }

    /*
     * Add the item to table and return the created slot for it.
     */
    private SharedStringEntry addItem(StringValue name) {
	SharedStringEntry item = null;
	// The entry's index is taken from the list before the entry is appended.
	int index = CurrencyData.nextIndex(items);
	item = new SharedStringEntry(index);
	item.text = (StringValue) (name == null ? null : name.retain());
	
	CurrencyData.appendEntry(items, item, false);
	return item;
    }

    /*
     * Add a string to sharedStrings.xml if not already present, and return its index in 
     * sharedStrings.xml. Returns an integer index of the "si" element containing 
     * this string in "sst" element in sharedStrings.xml.
     */
    public final int indexOf(StringValue stringValue) {
	SharedStringEntry item = findItem(stringValue);
	XmlElement dom = part.endMarker;
	if (item == null) {
	    item = addItem(stringValue);
	    XmlElement siNode = dom.addChildNamed("si", false);
	    siNode.addChildNamed("t", false).setTextValue(item.text);
	    // uniqueCount grows only when a new "si" is written, while count grows on every call.
	    // Adding "A", "B", "A" gives count 3 and uniqueCount 2.
	    dom.incrementAttribute("uniqueCount", 1);
	}
	
	int index = item.index;
	dom.incrementAttribute("count", 1);
	return index;
    }
}
