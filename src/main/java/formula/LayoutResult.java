package formula;

/**
 * Outcome codes of laying out one line or frame of text (DocumentLayoutHelper.layoutLine and
 * layoutTextRunLine). NONE means nothing was laid out yet; CONTINUE asks for more lines;
 * COMPLETE ends the frame (also given when there is no frame to fill); SECTION_BREAK,
 * PAGE_BREAK and COLUMN_BREAK end it at a break; RELAYOUT asks the caller to lay the line out
 * again because the next line starts with the rest of its run.
 */
public final class LayoutResult {
	public static final int NONE = 0;
	public static final int CONTINUE = 1;
	public static final int COMPLETE = 2;
	public static final int SECTION_BREAK = 3;
	public static final int PAGE_BREAK = 4;
	public static final int COLUMN_BREAK = 5;
	public static final int RELAYOUT = 6;

	private LayoutResult() {
	}
}
