package formula;

/** a cell value for a single element */
final class CellValue2 extends ValueElement2 {
	// -------- object members --------

	public StringValue value = null;

	// -------- constructor --------

	private CellValue2 (XmlElement element) {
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

	public static CellValue2 parse (XmlElement element) {
		// Keeps only the element text. Attributes and children are not read here.
		final CellValue2 result = new CellValue2 (element);
		// read element value ===================================
		result.value = element.getText (true);
		return (result);
	} /* end method */

} /* end class */
