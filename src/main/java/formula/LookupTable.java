/*
 * Stores a sorted-by-position run of int keys, always one more than the entries, followed by
 * fixed-width entries whose width and type come from subclass overrides. The key array and the
 * entry list are index-aligned: key i belongs to entry i, and the extra last key closes the run.
 * Inserting and removing rebuild the key array and shift every later key by a gap, so keys past
 * the change move by the size of the added or removed span.
 */
package formula;

public class LookupTable extends DocumentLayoutHelper {
	/**
	 * This field is updated by reads, adds and removals. The entryCount() method counts the list
	 * instead.
	 */
	public int entryCount = 0;
	public int[] keys = null;
	public ValueList entries = null;

	public LookupTable() {
		entryCount = 0;
		keys = null;
		entries = CurrencyData.newDefault();
	}

	@Override
	public void onReleased() {
		keys = null;
		CurrencyData.clearList(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	public int entryCount() {
		return CurrencyData.sizeOf(entries);
	}

	public int entryWidth() {
		return 0;
	}

	public LookupEntry newEntry() {
		return null;
	}

	/**
	 * A failed entry read releases the partial entry and returns null, which the caller treats as
	 * a failed table.
	 */
	public LookupEntry readEntry(ByteArraySource stream) {
		LookupEntry v = newEntry();
		if (!v.readFrom(stream) && v != null) {
			v.release();
			v = null;
		}
		return v;
	}

	/**
	 * The entry count is derived from the byte size alone, then entryCount+1 keys are read before
	 * any entry. A table whose width is zero reads keys only.
	 */
	public final boolean readFrom(ByteArraySource stream, int size) {
		int eSize = entryWidth();
		computeCount(size);
		this.keys = new int[this.entryCount + 1];
		for (int i = 0; i < this.entryCount + 1; i++) {
			int key = CurrencyData.readIntRaw(stream);
			this.keys[i] = key;
		}
		if (eSize > 0)
			for (int i = 0; i < this.entryCount; i++) {
				LookupEntry v = readEntry(stream);
				if (v == null)
					return false;
				CurrencyData.addItem(this.entries, v, false);
			}
		return true;
	}

	public final int addEntry(LookupEntry e, int index) {
		CurrencyData.insertItem(this.entries, e, index, false);
		this.entryCount++;
		return this.entryCount;
	}

	/**
	 * If there are no keys yet, the table is seeded with the single closing key n. With
	 * addNewEntries set, an equal key also matches, so the new entry goes before the existing one.
	 */
	public final int insertEntry(int key, LookupEntry entry, int n, boolean addNewEntries, int gapsizes) {
		int n_index = 0;
		boolean found = false;
		if (this.keys == null) {
			this.keys = new int[1];
			this.keys[0] = n;
		}
		int nCount = entryCount();
		// first slot whose key is greater than the new key; appended at the end otherwise
		for (int i = 0; i < nCount + 1; i++) {
			if (key < this.keys[i] || (addNewEntries && key == this.keys[i])) {
				found = true;
				n_index = i;
				break;
			}
		}
		if (!found)
			n_index = nCount;
		insertSlot(key, n_index, gapsizes);
		addEntry(entry, n_index);
		return n_index;
	}

	/**
	 * Copies keys before atIndex, places the new key, and moves every later key up by gapsizes.
	 * For example, with keys [0,10,20], key 5 at index 1 and a gap of 4, the keys become
	 * [0,5,14,24].
	 */
	private void insertSlot(int key, int atIndex, int gapsizes) {
		int newCount = this.entryCount + 1;
		int[] newSlots = new int[newCount + 1];
		for (int i = 0; i < atIndex; i++) {
			int middleKey = this.keys[i];
			newSlots[i] = middleKey;
		}
		int layerKey = key;
		newSlots[atIndex] = layerKey;
		for (int i = atIndex + 1; i < newCount + 1; i++)
			newSlots[i] = this.keys[i - 1] + gapsizes;
		this.keys = null;
		this.keys = newSlots;
	}

	/**
	 * The gap is the distance to the next key, so the following keys close up by exactly the
	 * removed span.
	 */
	public final int removeEntryAt(int atIndex) {
		int removedKey = this.keys[atIndex];
		int diff = this.keys[atIndex + 1] - removedKey;
		return removeEntry(atIndex, diff);
	}

	/**
	 * Continuing the example, removing index 1 of [0,5,14,24] with a gap of 9 gives [0,5,15].
	 */
	public int removeEntry(int atIndex, int keyGap) {
		CurrencyData.removeItemAt(this.entries, atIndex, true);
		this.entryCount--;
		int[] newSlots = new int[this.entryCount + 1];
		for (int i = 0; i < atIndex; i++)
			newSlots[i] = this.keys[i];
		for (int i = atIndex; i < this.entryCount + 1; i++)
			newSlots[i] = this.keys[i + 1] - keyGap;
		this.keys = null;
		this.keys = newSlots;
		return this.entryCount;
	}

	/**
	 * The layout is 4 bytes for the closing key plus 4+width bytes per entry. For example, 28
	 * bytes with a width of 8 gives (28-4)/12 = 2 entries.
	 */
	private void computeCount(int szFileBytes) {
		szFileBytes -= 4;
		int axelr = 4;
		int eSize = entryWidth();
		axelr += eSize;
		this.entryCount = szFileBytes / axelr;
	}

	public final int byteSize() {
		int l = 0;
		int nCount = entryCount();
		// Because + binds tighter than <<, this computes (nCount+1)*4. Two entries of width 8 give
		// 12+16 = 28, which matches computeCount.
		l += nCount + 1 << 2;
		l += nCount * entryWidth();
		return l;
	}

	/**
	 * Nothing is written when keys is null. Otherwise keys are written before entries, in the
	 * order readFrom expects.
	 */
	public final boolean writeTo(ByteArrayWriter out) {
		boolean ok = true;
		int fileCount = entryCount();
		if (this.keys != null) {
			for (int i = 0; i < fileCount + 1; i++)
				ok = ok && CurrencyData.writeIntIndex(out, this.keys[i]);
			int nEntries = CurrencyData.countOf(this.entries);
			for (int i = 0; i < nEntries; i++) {
				LookupEntry v = CurrencyData.itemAt(this.entries, i);
				if (v != null)
					ok = ok && v.writeTo(out);
			}
		}
		return ok;
	}

	/**
	 * A linear scan over the entry keys only. The closing key is never matched, and -1 means not
	 * found.
	 */
	public final int indexOf(int n, boolean tolerate) {
		int nCount = entryCount();
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				if (this.keys[i] == n)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the entry whose aligned key equals n, or null if there is none.
	 */
	public final LookupEntry entryAt(int n) {
		LookupEntry r = null;
		int nbands = CurrencyData.countOf(this.entries);
		for (int i = 0; i < nbands; i++) {
			LookupEntry v = CurrencyData.itemAt(this.entries, i);
			if (this.keys[i] == n)
				return v;
		}
		return r;
	}

	/**
	 * An index equal to the count returns the closing key, and a larger one returns -1. A table
	 * with no keys returns 0.
	 */
	public final int keyAt(int index) {
		int key = 0;
		if (index > entryCount()) {
			key = -1;
		} else if (this.keys != null) {
			key = this.keys[index];
		}
		return key;
	}

	/**
	 * Empties the list and the count but leaves the key array in place.
	 */
	public final void clearEntries() {
		CurrencyData.clearList(this.entries);
		this.entryCount = 0;
	}
}
