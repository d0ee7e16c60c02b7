package formula;

/**
 * Has no fields of its own. All parsing is done by ColorTransform through readAll.
 */
final class TextNode2 extends ColorTransform {
	private TextNode2(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final TextNode2 parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		TextNode2 localTextNode2 = new TextNode2(paramXmlElement);
		localTextNode2.readAll(paramShapeContext);
		return localTextNode2;
	}
}
