package formula;

/**
 * Plain holder of index, kind, count, offsets and chars. The setters keep the given arrays by
 * reference.
 */
public final class IndexedEntry extends DocumentLayoutHelper {

	private int index = -1;
	private char kind = 0;
	private int count = 0;
	private int offsets[] = null;
	private char chars[] = null;

	public IndexedEntry() {
		super();
	}

	/**
	 * @param idx
	 *            The index to set.
	 */
	public final void setIndex(int idx) {
		index = idx;
	}

	/**
	 * @return the index.
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * @param kind
	 *            The kind to set.
	 */
	public final void setKind(char kind) {
		this.kind = kind;
	}

	/**
	 * @return the kind.
	 */
	public final char getKind() {
		return kind;
	}

	/**
	 * @param count
	 *            The count to set.
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the count.
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * @param offsets
	 *            The offsets to set.
	 */
	public final void setOffsets(int[] offsets) {
		this.offsets = offsets;
	}

	/**
	 * @return the offsets.
	 */
	public final int[] getOffsets() {
		return offsets;
	}

	/**
	 * @param ElementKinds
	 *            The chars to set.
	 */
	public final void setChars(char[] ElementKinds) {
		this.chars = ElementKinds;
	}

	/**
	 * @return the chars.
	 */
	public final char[] getChars() {
		return chars;
	}

	@Override
	public final void onReleased() {

		// Only the array references are dropped. Index, kind and count stay, so isEmpty gives the
		// same answer after release.
		this.offsets = null;
		this.chars = null;
	}

	public final boolean isEmpty() {
		// Empty means index is still -1 and count is 0. Kind and the arrays are not checked.
		return (index == -1 && count == 0);
	}
}
