/*
 * Wraps an element that is read entirely by the inherited ShapeOptionReader logic through readAll;
 * it stores no fields, so onReleased is empty.
 */
package formula;

final class ColorNode extends ShapeOptionReader {
	private ColorNode(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final ColorNode parse(XmlElement element,
			ShapeContext context) {
		ColorNode result = new ColorNode(element);
		result.readAll(context);
		return result;
	}
}
