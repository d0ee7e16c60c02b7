/*
 * A lookup table of ParagraphFactory entries, each created with (0, 0), with entry width 4.
 */
package formula;

public final class ZeroOffsetAtom extends LookupTable {
	// Constructor
	public ZeroOffsetAtom() {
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
		return new ParagraphFactory(0, 0);
	}
}
