package formula;

/**
 * Parallel lists: headers in m_lst1 and entries in m_lst2, where item i of each belongs together.
 */
public final class TwoListRecord extends DocumentLayoutHelper {
	public ValueList m_lst1 = null;
	public ValueList m_lst2 = null;

	// Constructor
	public TwoListRecord() {
		m_lst1 = CurrencyData.newDefault();
		m_lst2 = CurrencyData.newDefault();
	}
	// Destructor
	@Override
	public final void onReleased() {
		CurrencyData.releaseValues(m_lst1);
		if (m_lst1 != null) {
			m_lst1.release();
			m_lst1 = null;
		}
		CurrencyData.releaseValues(m_lst2);
		if (m_lst2 != null) {
			m_lst2.release();
			m_lst2 = null;
		}
	}

	/**
	 * One count governs both passes. All headers are read first, because each entry is parsed
	 * using its header's kind.
	 */
	public final boolean read(ByteArraySource chunk) {
		boolean bResult = true;
		int cnt = CurrencyData.readCount(chunk);
		for (int i = 0; i < cnt; i++) {
			HeaderRecord fc = new HeaderRecord();
			fc.readFrom(chunk);
			CurrencyData.addItem(m_lst1, fc, false);
		}
		for (int i = 0; i < cnt; i++) {
			EntryListRecord2 fc = new EntryListRecord2();
			HeaderRecord header = (HeaderRecord)CurrencyData.itemAt(m_lst1, i);
			fc.readFrom(chunk, header.kind);
			CurrencyData.addItem(m_lst2, fc, false);
		}
		return bResult;
	}

	public final boolean write(ByteArrayWriter chunk) {
		boolean bResult = true;
		// When flagOf is 0 or less nothing is written, not even a count, and the result stays
		// true.
		int flag = CurrencyData.flagOf(m_lst1);
		if (flag > 0) {
			bResult = CurrencyData.writeSizeTo(chunk, flag);
			int i;
			int count = CurrencyData.countOf(m_lst1);
			for (i = 0; i < count; i++) {
				HeaderRecord header = (HeaderRecord)CurrencyData.itemAt(m_lst1, i);
				bResult = bResult && header.writeTo(chunk);
			}
			count = CurrencyData.countOf(m_lst2);
			for (i = 0; i < count; i++) {
				EntryListRecord2 fc = (EntryListRecord2)CurrencyData.itemAt(m_lst2, i);
				bResult = bResult && fc.writeTo(chunk);
			}
		}
		return bResult;
	}
}
