/*
 * A lookup table whose entries are two bytes wide and are created as CharValueRecord2 objects.
 */
package formula;

public final class ListEntryTable extends LookupTable {
	@Override
	public final void onReleased() {
	}

	@Override
	public final int entryWidth() {
		return 2;
	}

	@Override
	public final LookupEntry newEntry() {
		return new CharValueRecord2();
	}
}
