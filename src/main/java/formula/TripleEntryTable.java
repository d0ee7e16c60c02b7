package formula;

/**
 * A lookup table whose entries are twelve bytes wide and are created as FlagPairRecord objects.
 */
public final class TripleEntryTable extends LookupTable {
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 12;
	}

	@Override
	public final LookupEntry newEntry() {
		return new FlagPairRecord();
	}
}
