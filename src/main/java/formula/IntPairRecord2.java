package formula;

final class IntPairRecord2 extends DocumentLayoutHelper {
	public int m_idx1 = 0;
	public int m_idx2 = 0;

	// Constructor
	public IntPairRecord2() {
		m_idx1 = 0;
		m_idx2 = 0;
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	/**
	 * Both values are 32-bit (a point or a ratio of the binary slide records).
	 */
	public final boolean read(ByteArraySource chunk) {
		m_idx1 = CurrencyData.readInt(chunk);
		m_idx2 = CurrencyData.readInt(chunk);
		return true;
	}

	public final boolean write(ByteArrayWriter chunk) {
		return CurrencyData.writeInt32(chunk, m_idx1) && CurrencyData.writeInt32(chunk, m_idx2);
	}
}
