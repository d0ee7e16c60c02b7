package formula;

/**
 * Has no fields of its own. Its attributes and children are read by BaseColorElement through
 * readAll.
 */
final class PropertyNode extends BaseColorElement {
	private PropertyNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final PropertyNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		PropertyNode localPropertyNode = new PropertyNode(paramXmlElement);
		localPropertyNode.readAll(paramShapeContext);
		return localPropertyNode;
	}
}
