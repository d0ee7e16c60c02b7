/*
 * Maps int keys to int values using a list of IntPair2 objects searched linearly.
 */
package formula;

final class IntPairTable extends DocumentLayoutHelper {
	public ValueList entries = null;

	// Constructor
	public IntPairTable() {
		entries = CurrencyData.newDefault();
	}
	// Destructor
	@Override
	public final void onReleased() {
		CurrencyData.releaseValues(entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}
	}

	public final void putValue(int idx, int val) {
		boolean found = false;
		int i = 0;
		int count = CurrencyData.countOf(entries);
		// The first pair with a matching key is updated. A new pair is appended only when no pair
		// matches, so keys added through this method stay unique.
		while (i < count) {
			IntPair2 ip = CurrencyData.itemAt(entries, i);
			if (ip.m_idx == idx) {
				ip.m_val = val;
				found = true;
				break;
			}
			i++;
		}
		if (!found) {
			IntPair2 ip = new IntPair2(idx, val);
			CurrencyData.addItem(entries, ip, false);
		}
	}
	public final int getValue(int idx) {
		int i = 0;
		int count = CurrencyData.countOf(entries);
		while (i < count) {
			IntPair2 ip = CurrencyData.itemAt(entries, i);
			if (ip.m_idx == idx) {
				return ip.m_val;
			}
			i++;
		}
		// A missing key gives 0, so a key that is absent cannot be told apart from a key that
		// stores 0.
		return 0;
	}
}
