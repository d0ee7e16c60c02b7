package formula;

/**
 * Has no fields of its own. Its attributes and children are read by ColorTransform through
 * readAll.
 */
final class ShapeNode2 extends ColorTransform {
	private ShapeNode2(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final ShapeNode2 parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ShapeNode2 localShapeNode2 = new ShapeNode2(paramXmlElement);
		localShapeNode2.readAll(paramShapeContext);
		return localShapeNode2;
	}
}
