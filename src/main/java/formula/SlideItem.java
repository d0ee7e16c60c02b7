/*
 * Mutable holder pairing a slide with a shape value and a selection flag, unselected by default.
 */
package formula;

public final class SlideItem {
	public BaseDocument slide;
	public StringValue shape;
	public boolean selected = false;
}
