package formula;

/**
 * Has no fields of its own. Its attributes and children are read by LeafElement through readAll.
 */
final class ConstraintListNode extends ShapeOptionReader {
	private ConstraintListNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final ConstraintListNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ConstraintListNode localConstraintListNode = new ConstraintListNode(
				paramXmlElement);
		localConstraintListNode.readAll(paramShapeContext);
		return localConstraintListNode;
	}
}
