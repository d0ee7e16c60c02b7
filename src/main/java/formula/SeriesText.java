package formula;

/** an inline rich text block or a reference to another cell */
final class SeriesText extends ValueElement2 {
	// -------- object members --------

	/** inline rich text value */
	public RichText richText = null;
	/** text reference */
	public SeriesTextRef strRef = null;

	// -------- constructor --------

	private SeriesText (XmlElement element) {
		super (element);
		richText = null;
		strRef = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases each owned child and clears the field, so a second call finds nothing left to
		// release.
		if (richText != null) {
			richText.release ();
			richText = null;
		} /* end if */
		if (strRef != null) {
			strRef.release ();
			strRef = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static SeriesText parse (XmlElement element, ShapeContext context) {
		final SeriesText result = new SeriesText (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

	@Override
	public final boolean readComplex (XmlElement element, ShapeContext context) {
		boolean result;
		// Both c:rich and c:strRef may be filled if both appear. A repeated child overwrites the
		// field, so the last one read is kept.
		if (element.equalsString ("c:rich")) {
			result = true;
			richText = RichText.parse (element, context);
		} else if (element.equalsString ("c:strRef")) {
			result = true;
			strRef = SeriesTextRef.create (element, context);
		} else {
			// Unmatched children go to the inherited reader.
			result = super.readComplex (element, context);
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
