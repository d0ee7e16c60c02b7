package formula;

/** an empty element without a source element */
final class BaseElement extends ValueElement2 {
	// -------- constructor --------

	protected BaseElement () {
		// Passes null, so this instance has no source element behind it.
		super (null);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

} /* end class */
