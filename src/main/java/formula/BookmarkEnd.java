package formula;

/**
 * The end of a bookmark (w:bookmarkEnd).
 */
final class BookmarkEnd extends BookmarkBase {
	public BookmarkEnd(BaseShape owner, int id) {
		super(owner, id);
	}
}
