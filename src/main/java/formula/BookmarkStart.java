package formula;

/**
 * The start of a bookmark (w:bookmarkStart) with its name.
 */
final class BookmarkStart extends BookmarkBase {
	private StringValue name;

	public BookmarkStart(BaseShape owner, int id, StringValue name) {
		super(owner, id);
		this.name = name != null ? (StringValue) name.retain() : null;
	}

	/** The bookmark's name (w:name). */
	public final StringValue getBookmarkName() {
		return this.name;
	}

	@Override
	public void onReleased() {
		if (this.name != null) {
			this.name.release();
			this.name = null;
		}
	}
}
