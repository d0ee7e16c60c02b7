package formula;

/** a literal text value for a cell */
final class LiteralValue2 extends ValueElement2 {
	// -------- object members --------

	public StringValue value = null;

	// -------- constructor --------

	private LiteralValue2 (XmlElement element) {
		super (element);
		value = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// The value is null if parse was never run, so it is released only when set.
		if (value != null) {
			value.release ();
			value = null;
		} /* end if */
	} /* end method */

	// -------- simple element reader --------

	public static LiteralValue2 parse (XmlElement element) {
		// Keeps only the element text. Attributes and children are not read here.
		final LiteralValue2 result = new LiteralValue2 (element);
		// read element value ===================================
		result.value = element.getText (true);
		return (result);
	} /* end method */

} /* end class */
