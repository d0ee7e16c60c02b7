/*
 * Owns one ValueList made at construction. On release the list is cleared of its items, then
 * released, and the reference is dropped.
 */
package formula;

final class EntryListHolder extends DocumentLayoutHelper
{
	private ValueList entries;

	public EntryListHolder()
	{
		entries = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased()
	{
		CurrencyData.clearList(entries);

		if (entries != null)
		{
			entries.release();
			entries = null;
		}

	}
}
