package formula;

/** extension element */
final class ExtensionElement extends ValueElement2 {
	// -------- constructor --------

	private ExtensionElement (XmlElement element) {
		super (element);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static ExtensionElement parse (XmlElement element, ShapeContext context) {
		final ExtensionElement result = new ExtensionElement (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

	/**
	 * Adds nothing to the inherited reader, so every child is handled exactly as in the base
	 * class.
	 */
	@Override
	public final boolean readComplex (XmlElement element, ShapeContext context) {
		return (super.readComplex (element, context));
	} /* end method */

} /* end class */
