/*
 * Owns two ValueLists made at construction. On release the primary and then the secondary list is
 * cleared, released and set to null.
 */
package formula;

final class PairedLists extends DocumentLayoutHelper
{
	private ValueList primaryList;
	private ValueList secondaryList;

	public PairedLists()
	{
		primaryList = CurrencyData.newDefault();
		secondaryList = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased()
	{
		CurrencyData.clearList(primaryList);

		if (primaryList != null)
		{
			primaryList.release();
			primaryList = null;
		}


		CurrencyData.clearList(secondaryList);

		if (secondaryList != null)
		{
			secondaryList.release();
			secondaryList = null;
		}

	}

}
