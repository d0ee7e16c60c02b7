/*
 * Holds a list of StyleRecord items stored behind a 16-bit count, and can look items up by their
 * sequence number.
 */
package formula;

public final class ItemListRecord2 extends DocumentLayoutHelper {
	public ValueList m_lst = null;

	// Constructor
	public ItemListRecord2() {
		m_lst = CurrencyData.newDefault();
	}
	// Destructor
	@Override
	public final void onReleased() {
		CurrencyData.releaseValues(m_lst);
		if (m_lst != null) {
			m_lst.release();
			m_lst = null;
		}
	}

	public final boolean read(ByteArraySource chunk) {
		boolean bResult = true;
		char cnt = CurrencyData.readCharFrom(chunk);
		for (int i = 0; i < cnt; i++) {
			StyleRecord fc = new StyleRecord();
			// After the first failed read, the && stops later readFrom calls. Those records are
			// still added to the list unread, so the list length always equals the count.
			bResult = bResult && fc.readFrom(chunk);
			CurrencyData.addItem(m_lst, fc, false);
		}
		return bResult;
	}

	public final boolean write(ByteArrayWriter chunk) {
		boolean bResult = true;
		// An empty list writes nothing, not even a zero count. The prefix comes from sizeOf, while
		// the loop runs over countOf.
		char flag = (char) CurrencyData.sizeOf(m_lst);
		if (flag > 0) {
			bResult = CurrencyData.writeCharOut(chunk, flag);
			int count = CurrencyData.countOf(m_lst);
			for (int i = 0; i < count; i++) {
				StyleRecord fc = CurrencyData.itemAt(m_lst, i);
				bResult = bResult && fc.writeTo(chunk);
			}
		}
		return bResult;
	}

	/**
	 * Returns the first record whose sequence equals seq, or null if none does.
	 */
	public final StyleRecord findItem(int seq) {
		int count = CurrencyData.countOf(m_lst);
		for (int i = 0; i < count; i++) {
			StyleRecord fc = CurrencyData.itemAt(m_lst, i);
			if (fc.sequence == seq) {
				return fc;
			}
		}
		return null;
	}
}
