/*
 * Wraps a ChildEntryList in a record that begins with one flag byte. The writer always emits the
 * value 1 for that byte. readFlag lets a caller test for the flag without consuming it, and
 * readNested then consumes the byte and reads the children.
 */
package formula;

final class FlagGroupRecord extends DocumentLayoutHelper {
	private ChildEntryList m_children = null;

	// Constructor
	public FlagGroupRecord() {
		m_children = new ChildEntryList();
	}
	// Destructor
	@Override
	public final void onReleased() {
		if (m_children != null) {
			m_children.release();
			m_children = null;
		}
	}

	// peeks at the flag byte and restores the read position
	public static boolean readFlag(ByteArraySource r) {
		int rp = r.position;
		byte flag = CurrencyData.readByte(r);
		boolean bFlag = flag == 1;
		r.position = (int)(long) rp;
		return bFlag;
	}

	public final boolean readNested(ByteArraySource r) {
		// The flag byte is read only to move past it, and its value is not checked.
		byte flag = CurrencyData.readByte(r);
		boolean bResult = m_children.read(r);
		return bResult;
	}

	public final boolean write(ByteArrayWriter w) {
		byte flag = 1;
		// The children are written only if the flag byte was written successfully.
		boolean bResult = CurrencyData.writeByteTo(w, flag);
		if (bResult) {
			bResult = m_children.write(w);
		}
		return bResult;
	}
}
