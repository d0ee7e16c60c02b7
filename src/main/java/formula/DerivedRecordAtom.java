package formula;

/**
 * BaseRecordAtom subtype with no overrides, so its entries are 6-byte ShortAtoms.
 */
final class DerivedRecordAtom extends BaseRecordAtom {
	// Constructor
	public DerivedRecordAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}
}
