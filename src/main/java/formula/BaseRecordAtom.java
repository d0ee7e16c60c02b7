/*
 * A lookup table whose new entries are ShortAtom objects and whose entry width is fixed at 6;
 * subclasses may override the empty release hook.
 */
package formula;

class BaseRecordAtom extends LookupTable {
	// Constructor
	public BaseRecordAtom() {
	}
	// Destructor
	@Override
	public void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 6;
	}

	@Override
	public final LookupEntry newEntry() {
		return new ShortAtom();
	}
}
