/*
 * A lookup table of CharMatcher entries, width 4, whose value fields act as ordinal positions.
 */
package formula;

public final class IndexedEntryAtom extends LookupTable {
	// Constructor
	public IndexedEntryAtom() {
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	/**
	 * Before the base removal runs, every entry whose value is greater than that of the entry at
	 * idx is decremented by one. Values 0, 1 and 2, with the entry holding 1 removed, therefore
	 * end up as 0 and 1. Only the entry at idx drives this renumbering, whatever nCount is.
	 */
	@Override
	public final int removeEntry(int idx, int nCount) {
		CharMatcher facSrc = CurrencyData.itemAt(entries, idx);
		int count = CurrencyData.countOf(entries);
		int i = 0;
		while (i < count) {
			CharMatcher fac1 = CurrencyData.itemAt(entries, i);
			if (fac1.value > facSrc.value) {
				fac1.value--;
			}
			i++;
		}
		return super.removeEntry(idx, nCount);
	}

	@Override
	public final int entryWidth() {
		return 4;
	}

	@Override
	public final LookupEntry newEntry() {
		return new CharMatcher();
	}
}
