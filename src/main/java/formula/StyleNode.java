package formula;

/**
 * Has no fields of its own. All parsing is done by LayoutDefinition through readAll.
 */
final class StyleNode extends LayoutDefinition {
	private StyleNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final StyleNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		StyleNode localStyleNode = new StyleNode(paramXmlElement);
		localStyleNode.readAll(paramShapeContext);
		return localStyleNode;
	}
}
