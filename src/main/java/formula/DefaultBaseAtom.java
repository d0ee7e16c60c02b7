package formula;

/**
 * ConditionalAtom subtype with no overrides, so its entries are 22-byte ConditionRecords.
 */
final class DefaultBaseAtom extends ConditionalAtom {
	// Constructor
	public DefaultBaseAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}
}
