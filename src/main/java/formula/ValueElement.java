package formula;

/**
 * An a:srgbClr colour: its hex RGB value (the val attribute, kept in value2) and the colour
 * transforms of its children.
 */
final class ValueElement extends ColorTransforms {
	public StringValue value2 = null;

	private ValueElement(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
		if (value2 != null) {
			value2.release();
			value2 = null;
		}
		super.onReleased();
	}

	public static ValueElement create(XmlElement element, ShapeContext context) {
		ValueElement color = new ValueElement(element);
		color.readAll(context);
		return color;
	}

	@Override
	public final boolean readOption(LiteralValue attr, ShapeContext context) {
		boolean result = true;
		if (attr.isNamed("val")) {
			value2 = attr.unquoted(true);
		} else {
			result = super.readOption(attr, context);
		}
		return result;
	}
}
