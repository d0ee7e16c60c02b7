package formula;

/** a boolean value */
final class BooleanValue extends ValueElement2 {
	// -------- object members --------

	public boolean value = false;

	// -------- constructor --------

	private BooleanValue (XmlElement element) {
		super (element);
		value = false;
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static BooleanValue parse (XmlElement element) {
		final BooleanValue result = new BooleanValue (element);
		// read attribute =======================================
		final ValueHolder content = new ValueHolder ();
		// A missing val attribute yields a null text, which is handed to parseBoolean as is.
		element.getAttributeValue ("val", content);
		final StringValue text = (StringValue) content.take ();
		result.value = XmlUtils.parseBoolean (text);
		// The text is used only to set the flag, so it is released right away.
		if (text != null) {
			text.release ();
		} /* end if */
		// all done =============================================
		return (result);
	} /* end method */

} /* end class */
