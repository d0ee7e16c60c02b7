/*
 * Reads a constraint-list element entirely through the inherited ShapeOptionReader behaviour via
 * readAll; it holds no fields, so onReleased does nothing.
 */
package formula;

final class ConstraintListNode extends ShapeOptionReader {
	private ConstraintListNode(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final ConstraintListNode parse(XmlElement element,
			ShapeContext context) {
		ConstraintListNode result = new ConstraintListNode(
				element);
		result.readAll(context);
		return result;
	}
}
