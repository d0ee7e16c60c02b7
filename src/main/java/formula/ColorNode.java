package formula;

/**
 * Has no fields of its own. Its attributes and children are read by LeafElement through readAll.
 */
final class ColorNode extends ShapeOptionReader {
	private ColorNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final ColorNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ColorNode localColorNode = new ColorNode(paramXmlElement);
		localColorNode.readAll(paramShapeContext);
		return localColorNode;
	}
}
