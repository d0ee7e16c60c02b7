/*
 * A BaseRecordAtom subtype that adds no behaviour, and its release hook is empty.
 */
package formula;

final class AltDerivedRecordAtom extends BaseRecordAtom {
	// Constructor
	public AltDerivedRecordAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}
}
