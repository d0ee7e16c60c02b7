package formula;

/**
 * What an object placed in a line of text (a run delegate) asks of the layout: its minimum width
 * and height, its padding, and a description that is drawn in its place when it has one.
 */
abstract class PageMetrics extends DocumentLayoutHelper {

	public float getMinWidth() {
		return 0.0f;
	}

	public float getMinHeight() {
		return 0.0f;
	}

	public float getPadding() {
		return 0.0f;
	}

	/** False for objects that take no part in the line's empty test. */
	public boolean isEnabled() {
		return true;
	}

	/** True for objects that are not kept when the style is copied or compared. */
	public boolean isTransient() {
		return false;
	}

	public String getDescription() {
		return null;
	}

	public final boolean hasReplacement() {
		return getDescription() != null;
	}

	public final String getReplacementText() {
		return getDescription();
	}
}
