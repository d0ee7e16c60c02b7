package formula;

/**
 * A node inside a paragraph: a run, a revision, a run container or an anchor. It reads its XML
 * element, and owner is the paragraph, revision or container that holds it.
 */
abstract class Head extends BaseShape {
	public BaseShape owner = null;
	public XmlElement element = null;

	public Head(BaseShape owner) {
		this.owner = owner;
	}

	/** Frees what the node built from its element. */
	public void dispose() {
	}

	/** Length in text positions. */
	public int getLength() {
		return 0;
	}

	/** Number of characters, counting those that getLength passes over. */
	public int getCharCount() {
		return getLength();
	}

	public int getCount() {
		return 0;
	}

	/** Writes pending changes back to the package. */
	public void commit() {
	}

	public void reset() {
	}

	public int indexOf(Head child) {
		return -1;
	}

	public void insert(Head child, int index) {
	}

	public void remove(Head child) {
	}
}
