/*
 * Four integer edges that are read and written as one fixed group.
 */
package formula;

final class BoundsRecord2 extends DocumentLayoutHelper {

	public int m_top = 0;
	public int m_left = 0;
	public int m_right = 0;
	public int m_bottom = 0;
	
	public BoundsRecord2() {
		m_top = m_left = m_right = m_bottom = (int)0;
	}
	
	@Override
	public final void onReleased() {
	}
	
	/**
	 * The stream order is left, top, right, bottom, not the order of the field declarations, and
	 * write must keep the same order.
	 */
	public final boolean read(ByteArraySource src) {
		m_left = CurrencyData.readInt(src);
		m_top = CurrencyData.readInt(src);
		m_right = CurrencyData.readInt(src);
		m_bottom = CurrencyData.readInt(src);
		return true;
	}
	
	public final boolean write(ByteArrayWriter dest) {
		return CurrencyData.writeInt(dest, m_left)
			&& CurrencyData.writeInt(dest, m_top)
			&& CurrencyData.writeInt(dest, m_right)
			&& CurrencyData.writeInt(dest, m_bottom);
	}
	
}
