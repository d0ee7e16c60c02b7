package formula;

/**
 * ConditionalAtom subtype with no overrides, so its entries are 22-byte ConditionRecords.
 */
final class DefaultConditionalAtom extends ConditionalAtom {
	// Constructor
	public DefaultConditionalAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}
}
