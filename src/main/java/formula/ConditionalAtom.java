package formula;

public class ConditionalAtom extends LookupTable {
	// Constructor
	public ConditionalAtom() {
	}
	// Destructor
	@Override
	public void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 22;
	}

	@Override
	public final LookupEntry newEntry() {
		return new ConditionRecord();
	}

	@Override
	public final LookupEntry readEntry(ByteArraySource r) {
		ConditionRecord fac = (ConditionRecord) newEntry();
		// Passes true when sizeOf on the entries equals entryCount - 1. A failed read releases
		// the entry and returns null.
		boolean res = fac.read(r, CurrencyData.sizeOf(entries) == entryCount - 1);
		if (res == false && fac != null) {
			fac.release();
			fac = null;
		}
		return fac;
	}
}
