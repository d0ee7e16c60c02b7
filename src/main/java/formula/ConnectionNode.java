package formula;

/**
 * Has no fields of its own. Its attributes and children are read by ColorTransform through
 * readAll.
 */
final class ConnectionNode extends ColorTransform {
	private ConnectionNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final ConnectionNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ConnectionNode localConnectionNode = new ConnectionNode(
				paramXmlElement);
		localConnectionNode.readAll(paramShapeContext);
		return localConnectionNode;
	}
}
