package formula;

/**
 * The a:lumMod colour transform (luminance modulation in thousandths of a percent): its val
 * attribute is kept as value.
 */
final class LumModTransform extends BaseColorElement {
	LumModTransform(XmlElement element) {
		super(element);
	}

	public static LumModTransform parse(XmlElement element, ShapeContext context) {
		LumModTransform result = new LumModTransform(element);
		result.readAll(context);
		return result;
	}
}
