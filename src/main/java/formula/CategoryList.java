package formula;

/** list of categories */
final class CategoryList extends ShapeOptionReader {
	// -------- object members --------

	/** list of categories */
	private ValueList children = null;

	// -------- constructor --------

	private CategoryList (XmlElement element) {
		super (element);
		// The list is created up front so that readComplex can append to it during parsing.
		children = CurrencyData.newDefault ();
	} /* end constructor */

	@Override
	public final void onReleased () {
		// The entries are cleared before the list itself is released.
		CurrencyData.clearList (children);
		if (children != null) {
			children.release ();
			children = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static CategoryList parse (XmlElement element, ShapeContext context) {
		final CategoryList result = new CategoryList (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

	@Override
	public final boolean readComplex (XmlElement element, ShapeContext context) {
		boolean result = false;
		// Each dgm:cat is parsed and appended in document order, and duplicates are kept. Other
		// children go to the inherited reader.
		if (element.equalsString ("dgm:cat")) {
			result = true;
			final DiagramCategory child = DiagramCategory.parse (element, context);
			CurrencyData.addToList (children, child, false);
		} else {
			result = super.readComplex (element, context);
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
