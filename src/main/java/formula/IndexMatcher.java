/*
 * Holds a pair of indexes, primary starting at -1 and secondary at 0, that are written out as two
 * 32-bit integers.
 */
package formula;

final class IndexMatcher extends DocumentLayoutHelper
{
	public int primaryIndex;
	public int secondaryIndex;

	public IndexMatcher()
	{
		primaryIndex = -1;
		secondaryIndex = 0;
	}

	@Override
	public final void onReleased()
	{
	}

	public final boolean write(BinaryOutput pStorage)
	{
		boolean result = false;

		// The secondary index is written only if the primary write succeeds, and true is returned
		// only when both writes succeed.
		if (true == CurrencyData.writeInt32(pStorage, primaryIndex))
		{
			if (true == CurrencyData.writeInt32(pStorage, secondaryIndex))
			{
				result = true;
			}
		}

		return result;
	}
}
