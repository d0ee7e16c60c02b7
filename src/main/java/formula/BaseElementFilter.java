/*
 * Filter base with no-op element callbacks for subclasses to override; construction sets active.
 */
package formula;

public class BaseElementFilter extends DocumentLayoutHelper {

	public boolean active = false;

	public BaseElementFilter() {
		this.active = true;
	}

	public void onElementStart(LayoutNode elem, int startIdx, int endIdx) {
	}

	public void onElementRange(LayoutNode elem, int startIdx, int endIdx, int depth) {
	}

	public void onBlock(LayoutNode elem, int depth) {
	}

	/**
	 * Paragraphs and sections match only when endIdx - startIdx is at least 2, e.g. 3 and 5; the
	 * other three types always match.
	 */
	public static boolean isSpecialElement(LayoutNode elem, int startIdx, int endIdx) {
		return (elem instanceof TableRow3)
				|| (elem instanceof Column)
				|| ((elem instanceof Paragraph) && (startIdx < endIdx - 1))
				|| ((elem instanceof Section) && (startIdx < endIdx - 1))
				|| (elem instanceof DocumentEditor);
	}
}
