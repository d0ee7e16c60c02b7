package formula;

/**
 * The a:red colour transform, or the r attribute of a colour (red in thousandths of a percent):
 * its val attribute is kept as value.
 */
final class RedTransform extends BaseColorElement {
	RedTransform(XmlElement element) {
		super(element);
	}

	public static RedTransform parse(XmlElement element, ShapeContext context) {
		RedTransform result = new RedTransform(element);
		result.readAll(context);
		return result;
	}
}
