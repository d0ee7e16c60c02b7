package formula;

/**
 * Lookup table of 26-byte entries, each created as a ConditionalFormatRecord.
 */
final class ConditionalFormatAtom extends LookupTable {
	// Constructor
	public ConditionalFormatAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 26;
	}

	@Override
	public final LookupEntry newEntry() {
		return new ConditionalFormatRecord();
	}
}
