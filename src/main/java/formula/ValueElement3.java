package formula;

/** base for element with an option value */
class ValueElement3 extends ShapeOptionReader {
	// -------- object members --------

	/** value of this element */
	private StringValue value = null;

	// -------- constructor --------

	public ValueElement3 (XmlElement element) {
		super (element);
		value = null;
	} /* end constructor */

	@Override
	public void onReleased () {
		if (value != null) {
			value.release ();
			value = null;
		} /* end if */
	} /* end method */

	@Override
	public final boolean readOption (LiteralValue attribute, ShapeContext context) {
		boolean result = false;
		// Only val is kept, unquoted. Other attributes go to the inherited handler.
		if (attribute.isNamed ("val")) {
			result = true;
			value = attribute.unquoted (true);
		} else {
			result = super.readOption (attribute, context);
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
