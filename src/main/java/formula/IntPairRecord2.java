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
	 * Both indices are read as unsigned 16-bit values into ints.
	 */
	public final boolean read(ByteArraySource chunk) {
		m_idx1 = CurrencyData.readUShort(chunk);
		m_idx2 = CurrencyData.readUShort(chunk);
		return true;
	}

	public final boolean write(ByteArrayWriter chunk) {
		return CurrencyData.writeIntOut(chunk, m_idx1) && CurrencyData.writeIntOut(chunk, m_idx2);
	}
}
