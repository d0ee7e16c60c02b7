package formula;

/**
 * A bookmark mark inside a paragraph (w:bookmarkStart or w:bookmarkEnd). It takes no text
 * position; the id pairs a start with its end.
 */
abstract class BookmarkBase extends Head {
	private final int id;

	public BookmarkBase(BaseShape owner, int id) {
		super(owner);
		this.id = id;
	}

	public final int getId() {
		return this.id;
	}
}
