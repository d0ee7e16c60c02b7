package formula;

/** source of categorical data */
final class CategoryData extends ValueElement2 {
	// -------- object members --------

	/** multi-level cateogry string reference */
	private PivotSourceShape multiLevelStrRef = null;
	/** literal numeric category values */
	private StringCache numLiteral = null;
	/** reference to numeric category values */
	public NumericReference numRef = null;
	/** literal string category values for a pie chart */
	private PointCache strLiteral = null;
	/** string category reference */
	public SeriesTextRef strRef = null;

	// -------- constructor --------

	private CategoryData (XmlElement element) {
		super (element);
		multiLevelStrRef = null;
		numLiteral = null;
		numRef = null;
		strLiteral = null;
		strRef = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases every category source that was read and clears its field, so a repeated call
		// does nothing.
		if (multiLevelStrRef != null) {
			multiLevelStrRef.release ();
			multiLevelStrRef = null;
		} /* end if */
		if (numLiteral != null) {
			numLiteral.release ();
			numLiteral = null;
		} /* end if */
		if (numRef != null) {
			numRef.release ();
			numRef = null;
		} /* end if */
		if (strLiteral != null) {
			strLiteral.release ();
			strLiteral = null;
		} /* end if */
		if (strRef != null) {
			strRef.release ();
			strRef = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static CategoryData parse (XmlElement element, ShapeContext context) {
		final CategoryData result = new CategoryData (element);
		// read child elements ==================================
		final ValueList children = element.children;
		final int size = CurrencyData.sizeOf (children);
		// The five source forms are not exclusive. Each present child fills its own field, and a
		// repeated element overwrites the earlier one.
		for (int index = 0; index < size; ++index) {
			final XmlElement child = CurrencyData.itemAt (children, index);
			if (child.equalsString ("c:multiLvlStrRef")) {
				result.multiLevelStrRef = PivotSourceShape.parse (child, context);
			} else if (child.equalsString ("c:numLit")) {
				result.numLiteral = StringCache.parse (child, context);
			} else if (child.equalsString ("c:numRef")) {
				result.numRef = NumericReference.parse (child, context);
			} else if (child.equalsString ("c:strLit")) {
				// String literals and string references use create factories, while the others use
				// parse.
				result.strLiteral = PointCache.create (child, context);
			} else if (child.equalsString ("c:strRef")) {
				result.strRef = SeriesTextRef.create (child, context);
			} else {
				// Any other child, or a misspelled name above, goes to the inherited reader and
				// leaves its field null.
				result.readComplex (child, context);
			} /* end if */
		} /* end for */
		return (result);
	} /* end method */

} /* end class */
