package formula;

/** shape for a bar series */
final class BarFormat extends ValueElement2 {
	// -------- object members --------

	/** shape formatting */
	private ShapeProperties7 shapeProperties = null;

	// -------- constructor --------

	private BarFormat (XmlElement element) {
		super (element);
		shapeProperties = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases the shape properties if they were read and clears the field.
		if (shapeProperties != null) {
			shapeProperties.release ();
			shapeProperties = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static BarFormat parse (XmlElement element, ShapeContext context) {
		final BarFormat result = new BarFormat (element);
		// read child elements ==================================
		final ValueList children = element.children;
		final int size = CurrencyData.sizeOf (children);
		// Children are read by index in document order. Only c:spPr is kept here, and a later
		// c:spPr overwrites an earlier one. Every other child goes to the shared reader.
		for (int index = 0; index < size; ++index) {
			final XmlElement child = (XmlElement) CurrencyData.itemAt (children, index);
			if (child.equalsString ("c:spPr")) {
				result.shapeProperties = ShapeProperties7.parse (child, context);
			} else {
				result.readComplex (child, context);
			} /* end if */
		} /* end for */
		return (result);
	} /* end method */

} /* end class */
