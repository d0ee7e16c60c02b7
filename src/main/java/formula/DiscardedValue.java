package formula;

/** a value to be discarded */
final class DiscardedValue extends ValueElement2 {
	// -------- constructor --------

	private DiscardedValue (XmlElement element) {
		super (element);
	} /* end constructor */

	@Override
	public final void onReleased () {
	} /* end method */

	// -------- simple element reader --------

	public static DiscardedValue parse (XmlElement element) {
		final DiscardedValue result = new DiscardedValue (element);
		// read and discard attribute ===========================
		final ValueHolder content = new ValueHolder ();
		// The val attribute is parsed as a boolean only to consume it. The result is dropped.
		element.getAttributeValue ("val", content);
		final StringValue text = (StringValue) content.take ();
		XmlUtils.parseBoolean (text);
		// A missing attribute leaves the text null, so release is guarded.
		if (text != null) {
			text.release ();
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
