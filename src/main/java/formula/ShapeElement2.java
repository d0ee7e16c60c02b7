package formula;

/** a line shape */
final class ShapeElement2 extends ValueElement2 {
	// -------- constructor --------

	private ShapeElement2 (XmlElement element) {
		super (element);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static ShapeElement2 parse (XmlElement element, ShapeContext context) {
		// Keeps no fields. All attributes and children go to the inherited reader.
		final ShapeElement2 result = new ShapeElement2 (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

} /* end class */
