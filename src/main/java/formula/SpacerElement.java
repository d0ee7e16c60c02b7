package formula;

/** spacer white */
final class SpacerElement extends ValueElement2 {
	// -------- constructor --------

	private SpacerElement (XmlElement element) {
		super (element);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static SpacerElement parse (XmlElement element, ShapeContext context) {
		// All children are handled by the inherited reader, and nothing is kept here.
		final SpacerElement result = new SpacerElement (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

} /* end class */
