package formula;

/** a class used to categorize a diagram */
final class DiagramCategory extends ShapeOptionReader {
	/** priority value used to categorize the node */
	private StringValue priority = null;
	/** type identifier used to categorize the diagram node */
	private StringValue type = null;

	// -------- constructor --------

	private DiagramCategory (XmlElement element) {
		super (element);
		priority = null;
		type = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases both attribute values if they were read and clears the fields.
		if (priority != null) {
			priority.release ();
			priority = null;
		} /* end if */
		if (type != null) {
			type.release ();
			type = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static DiagramCategory parse (XmlElement element, ShapeContext context) {
		final DiagramCategory result = new DiagramCategory (element);
		// read attributes and child elements ===================
		result.readAll (context);
		return (result);
	} /* end method */

	@Override
	public final boolean readOption (LiteralValue attribute, ShapeContext context) {
		boolean result = false;
		// Both attributes are stored unquoted. Any other attribute goes to the inherited handler.
		if (attribute.isNamed ("pri")) {
			result = true;
			priority = attribute.unquoted (true);
		} else if (attribute.isNamed ("type")) {
			result = true;
			type = attribute.unquoted (true);
		} else {
			result = super.readOption (attribute, context);
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
