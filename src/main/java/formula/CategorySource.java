package formula;

/** category source */
final class CategorySource extends ValueElement2 {
	// -------- object members --------

	/** string refernece */
	public SeriesTextRef strRef = null;
	/** literal text */
	public LiteralValue2 literal = null;

	// -------- constructor --------

	private CategorySource (XmlElement element) {
		super (element);
		strRef = null;
		literal = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases each owned child and clears its field, so a repeated call does nothing.
		if (strRef != null) {
			strRef.release ();
			strRef = null;
		} /* end if */
		if (literal != null) {
			literal.release ();
			literal = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static CategorySource parse (XmlElement element, ShapeContext context) {
		final CategorySource result = new CategorySource (element);
		// read child element ==================================
		final XmlElement child = element.getChild (0);
		if (child.equalsString ("c:strRef")) {
			result.strRef = SeriesTextRef.create (child, context);
		} else {
			result.literal = LiteralValue2.parse (child);
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
