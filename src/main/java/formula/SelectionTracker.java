package formula;

/**
 * The a:invGamma colour transform (inverse gamma). The element has no val attribute; any other
 * attribute is kept like those of the other transforms.
 */
final class SelectionTracker extends BaseColorElement {
	SelectionTracker(XmlElement element) {
		super(element);
	}

	public static SelectionTracker parse(XmlElement element, ShapeContext context) {
		SelectionTracker result = new SelectionTracker(element);
		result.readAll(context);
		return result;
	}
}
