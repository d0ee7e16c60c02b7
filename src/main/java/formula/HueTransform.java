package formula;

/**
 * The a:hue colour transform (hue in 60000ths of a degree): its val attribute is kept as value.
 */
final class HueTransform extends BaseColorElement {
	HueTransform(XmlElement element) {
		super(element);
	}

	public static HueTransform parse(XmlElement element, ShapeContext context) {
		HueTransform result = new HueTransform(element);
		result.readAll(context);
		return result;
	}
}
