package formula;

/** numeric series data source */
final class NumberSource extends ValueElement2 {
	// -------- object members --------

	/** literal series data */
	private StringCache numLiteral = null;
	/** numeric series data source */
	public NumericReference numRef = null;

	// -------- constructor --------

	private NumberSource (XmlElement element) {
		super (element);
		numLiteral = null;
		numRef = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases both sources if they were read and clears the fields.
		if (numLiteral != null) {
			numLiteral.release ();
			numLiteral = null;
		} /* end if */
		if (numRef != null) {
			numRef.release ();
			numRef = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static NumberSource parse (XmlElement element, ShapeContext context) {
		final NumberSource result = new NumberSource (element);
		// read child elements ==================================
		final ValueList children = element.children;
		final int size = CurrencyData.sizeOf (children);
		// Both c:numLit and c:numRef are accepted, and if both occur both fields are filled. A
		// repeated element overwrites the earlier one.
		for (int index = 0; index < size; ++index) {
			final XmlElement child = CurrencyData.itemAt (children, index);
			if (child.equalsString ("c:numLit")) {
				result.numLiteral = StringCache.parse (child, context);
			} else if (child.equalsString ("c:numRef")) {
				result.numRef = NumericReference.parse (child, context);
			} else {
				// Other children go to the inherited reader.
				result.readComplex (child, context);
			} /* end if */
		} /* end for */
		return (result);
	} /* end method */

} /* end class */
