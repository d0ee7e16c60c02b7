package formula;

/**
 * Object built from an element that keeps no state and releases nothing
 */
final class EmptyFormat extends DocumentLayoutHelper {

	/**
	 * Constructor: the element is not stored
	 */
	public EmptyFormat(XmlElement ek) {
	}

	/**
	 * The constructor keeps no reference, so there is nothing to release.
	 */
	@Override
	public final void onReleased() {}
	}
