/*
 * Holds a list of ValueSlot entries that are stored with a 16-bit prefix. The prefix gives the
 * total encoded size of the entries. The static helpers do the actual parsing and writing, and the
 * instance read and write methods apply them to the owned list. loadEntries runs the same parse
 * over a raw byte block starting at a given offset.
 */
package formula;

public final class ChildEntryList extends DocumentLayoutHelper {
	private ValueList m_entries = null;

	// Constructor
	public ChildEntryList() {
		m_entries = CurrencyData.newDefault();
	}
	// Destructor
	@Override
	public final void onReleased() {
		CurrencyData.releaseValues(m_entries);
		if (m_entries != null) {
			m_entries.release();
			m_entries = null;
		}
	}

	/**
	 * Wraps the block's byte array, limited to byteSourceLength, and starts reading at pos. The
	 * temporary source is released after use, and the method returns true whatever the parse
	 * finds.
	 */
	public static boolean loadEntries(ByteBlock2 c, int pos, ValueList entries) {
		byte[] arr = (byte[]) c.getData();
		int chunkLen = CurrencyData.byteSourceLength(c);
		ByteArraySource base = new ByteArraySource(arr, chunkLen);
		base.position = (int)(long) pos;
		readEntries(base, entries);
		base.release();
		return true;
	}

	// the prefix holds the total encoded size of the entries, not their count
	private static boolean readEntries(ByteArraySource r, ValueList entries) {
		char remaining = CurrencyData.readCharFrom(r);
		// Each slot is added to the list before its size is checked. A slot that reports a size of
		// zero or less, or a size larger than the bytes left, is kept, and reading then stops. For
		// example, a prefix of 10 with slots of size 4 and 6 leaves 6 and then 0, which ends the
		// loop.
		while (remaining > 0) {
			ValueSlot fc = new ValueSlot();
			int sz = fc.read(r);
			CurrencyData.addItem(entries, fc, false);
			if (sz <= 0 || sz > remaining) {
				break;
			}
			remaining = (char) (remaining - sz);
		}
		return true;
	}

	private static int sumSizes(ValueList entries) {
		int totalLen = 0;
		int i = 0;
		final int count = CurrencyData.countOf(entries);
		while (i < count) {
			ValueSlot fc = CurrencyData.itemAt(entries, i);
			totalLen = totalLen + fc.getEncodedSize();
			i++;
		}
		return totalLen;
	}

	public static boolean writeEntries(ValueList entries, ByteArrayWriter w) {
		int totalLen = sumSizes(entries);
		// The total is cast to char, so only its low 16 bits go into the prefix. Because of the &&
		// short-circuit, the slots that follow a failed write are skipped.
		boolean bFlag = CurrencyData.writeCharOut(w, (char) totalLen);
		int i = 0;
		final int count = CurrencyData.countOf(entries);
		while (i < count) {
			ValueSlot fc = CurrencyData.itemAt(entries, i);
			bFlag = bFlag && fc.write(w);
			i++;
		}
		return bFlag;
	}

	public final boolean read(ByteArraySource r) {
		readEntries(r, m_entries);
		return true;
	}

	public final boolean write(ByteArrayWriter w) {
		return writeEntries(m_entries, w);
	}
}
