package formula;

/** a color specification */
final class ColorElement extends ValueElement2 {
	// -------- constructor --------

	private ColorElement (XmlElement element) {
		super (element);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static ColorElement parse (XmlElement element, ShapeContext context) {
		// Keeps no fields. All content goes to the inherited reader, so release is empty.
		final ColorElement result = new ColorElement (element);
		// read child element ===================================
		result.readAll (context);
		return (result);
	} /* end method */

} /* end class */
