/*
 * A lookup table of DelegatingCriterion entries with a fixed entry width of 2.
 */
package formula;

public final class ShortRecordAtom extends LookupTable {
	// Constructor
	public ShortRecordAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 2;
	}

	@Override
	public final LookupEntry newEntry() {
		return new DelegatingCriterion();
	}
}
