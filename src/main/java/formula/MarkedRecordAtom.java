/*
 * A lookup table of MarkedRecord entries with a fixed entry width of 30.
 */
package formula;

public final class MarkedRecordAtom extends LookupTable {
	// Constructor
	public MarkedRecordAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 30;
	}

	@Override
	public final LookupEntry newEntry() {
		return new MarkedRecord();
	}
}
