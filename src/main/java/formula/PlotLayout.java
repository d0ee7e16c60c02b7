package formula;

/** layout of the chart within the plot area */
final class PlotLayout extends BaseColorElement {
	// -------- constructor --------

	private PlotLayout (XmlElement element) {
		super (element);
	} /* end constructor */

	/**
	 * Keeps no state of its own, so there is nothing to release.
	 */
	@Override
	public final void onReleased () {
	} /* end method */

	// -------- complex element reader --------

	public static PlotLayout parse (XmlElement element, ShapeContext context) {
		// The inherited reader handles every attribute and child.
		final PlotLayout result = new PlotLayout (element);
		// read child elements ==================================
		result.readAll (context);
		return (result);
	} /* end method */

} /* end class */
