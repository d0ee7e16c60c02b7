package formula;

/** white-to-black bars */
final class UpDownBars extends ValueElement2 {
	// -------- object members --------

	/** bars for end down */
	private Floor downBars = null;
	/** user extensions */
	private ExtensionList2 extensions = null;
	/** size of bar gap */
	private Size gapWidth = null;
	/** bars for end up */
	private BarFormat upBars = null;

	// -------- constructor --------

	private UpDownBars (XmlElement element) {
		super (element);
		downBars = null;
		extensions = null;
		gapWidth = null;
		upBars = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases each optional child that was read and clears its field, so a repeated call
		// releases nothing twice.
		if (downBars != null) {
			downBars.release ();
			downBars = null;
		} /* end if */
		if (extensions != null) {
			extensions.release ();
			extensions = null;
		} /* end if */
		if (gapWidth != null) {
			gapWidth.release ();
			gapWidth = null;
		} /* end if */
		if (upBars != null) {
			upBars.release ();
			upBars = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static UpDownBars parse (XmlElement element, ShapeContext context) {
		final UpDownBars result = new UpDownBars (element);
		// read child elements ==================================
		final ValueList children = element.children;
		final int size = CurrencyData.sizeOf (children);
		// Children may come in any order. A repeated element overwrites its field, so the last one
		// wins.
		for (int index = 0; index < size; ++index) {
			final XmlElement child = (XmlElement) CurrencyData.itemAt (children, index);
			if (child.equalsString ("c:downBars")) {
				result.downBars = Floor.parse (child, context);
			} else if (child.equalsString ("c:extLst")) {
				result.extensions = ExtensionList2.parse (child, context);
			} else if (child.equalsString ("c:gapWidth")) {
				// The gap width is read without the parse context.
				result.gapWidth = Size.parse (child);
			} else if (child.equalsString ("c:upBars")) {
				result.upBars = BarFormat.parse (child, context);
			} else {
				// Names are matched exactly, so an unlisted or misspelled name falls through to
				// the inherited reader and leaves its field null.
				result.readComplex (child, context);
			} /* end if */
		} /* end for */
		return (result);
	} /* end method */

} /* end class */
