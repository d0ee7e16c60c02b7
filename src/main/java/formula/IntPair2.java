/*
 * A plain pair of ints that serves as an index key and a value.
 */
package formula;

final class IntPair2 extends DocumentLayoutHelper {
	public int m_idx = 0;
	public int m_val = 0;

	// Constructor
	public IntPair2(int idx, int val) {
		m_idx = idx;
		m_val = val;
	}
}
