package formula;

/** cell specification, with a cell reference, literal, or pivot */
final class ListElement extends ValueElement2 {
	// -------- constructor --------

	private ListElement (XmlElement element) {
		super (element);
	} /* end constructor */

	/**
	 * No fields of its own, so release has nothing to do.
	 */
	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static ListElement parse (XmlElement element, ShapeContext context) {
		// Children are read only by the inherited reader.
		final ListElement result = new ListElement (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

} /* end class */
