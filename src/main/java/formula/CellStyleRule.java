/*
 * A style rule made of a CharFieldRecord followed by one 16-bit char that packs two small fields.
 * Reading and writing use the same bit layout, so a parsed rule writes back the same flags.
 */
package formula;

final class CellStyleRule extends TextNode {
	private CharFieldRecord m_field = new CharFieldRecord();
	private byte m_fmtIndex = 0;
	private byte m_rotation = 0;

	// Constructor
	public CellStyleRule() {
	}
	// Destructor
	@Override
	public final void onReleased() {
		m_field = null;
	}

	public final boolean parseFlags(DataReader rd) {
		m_field.load(rd);
		char ch = CurrencyData.readChar(rd);
		// Bits 0–1 hold the format index and bits 2–3 hold the rotation, so ch = 13 gives index 1
		// and rotation 3. Higher bits are dropped and are written back as zero.
		m_fmtIndex = (byte)(ch & 3);
		m_rotation = (byte)((ch & 12) >> 2);
		return true;
	}

	@Override
	public final int getByteLength() {
		int nLen = m_field.getByteLength();
		nLen = nLen + 2;
		return nLen;
	}

	public final boolean matchesStyle(BinaryOutput bo) {
		boolean bFlag = m_field.save(bo);
		if (bFlag) {
			char ch = (char)(m_fmtIndex | (m_rotation << 2));
			bFlag = CurrencyData.writeChar(bo, ch);
		}
		return bFlag;
	}
}
