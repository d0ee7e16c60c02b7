/*
 * Holds one int that is read and written through the CurrencyData int helpers.
 */
package formula;

final class IntRecord3 extends DocumentLayoutHelper {
	public int m_val = 0;

	// Constructor
	public IntRecord3() {
		m_val = 0;
	}

	public final boolean read(ByteArraySource chunk) {
		m_val = CurrencyData.readIntValue(chunk);
		return true;
	}

	public final boolean write(ByteArrayWriter chunk) {
		return CurrencyData.writeIntTo(chunk, m_val);
	}
}
