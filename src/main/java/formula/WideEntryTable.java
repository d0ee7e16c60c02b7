package formula;

/**
 * A lookup table whose entries are eight bytes wide and are created as BorderInfo objects.
 */
public final class WideEntryTable extends LookupTable {
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 8;
	}

	@Override
	public final LookupEntry newEntry() {
		return new BorderInfo();
	}
}
