/*
 * Represents a no-wrap element, which carries no values, so create only wraps the element and
 * release frees nothing.
 */
package formula;

final class WrapNone extends ShapeOptionReader {
    private WrapNone(XmlElement element) {
        super(element);
    }
    @Override
    public final void onReleased(){}

	public static WrapNone create(XmlElement element) {
		return new WrapNone(element);
	}
}
