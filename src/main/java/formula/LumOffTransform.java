package formula;

/**
 * The a:lumOff colour transform (luminance offset in thousandths of a percent): its val attribute
 * is kept as value.
 */
final class LumOffTransform extends BaseColorElement {
	LumOffTransform(XmlElement element) {
		super(element);
	}

	public static LumOffTransform parse(XmlElement element, ShapeContext context) {
		LumOffTransform result = new LumOffTransform(element);
		result.readAll(context);
		return result;
	}
}
