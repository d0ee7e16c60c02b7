/*
 * A lookup table of BoolCellFactory entries, each created with (0, 0), with entry width 4.
 */
package formula;

public final class OriginAtom extends LookupTable {
	// Constructor
	public OriginAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		 return 4;
	}

	@Override
	public final LookupEntry newEntry() {
		return new BoolCellFactory(0, 0);
	}
}
