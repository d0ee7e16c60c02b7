package formula;

/** a data point marker */
final class MarkerElement extends ValueElement2 {
	// -------- constructor --------

	private MarkerElement (XmlElement element) {
		super (element);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static MarkerElement parse (XmlElement element, ShapeContext context) {
		// Keeps no fields. The inherited reader handles all children, so release has nothing to
		// free.
		final MarkerElement result = new MarkerElement (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

} /* end class */
