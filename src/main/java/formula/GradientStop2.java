package formula;

/*
 * Provides a transformed gradient stop.
 */
final class GradientStop2 extends DocumentLayoutHelper {
    private XmlElement element = null;
    private boolean initialized = false;
    private double position = 0.0;
    private ColorSpec fill = null;

    /*
     * Creates a gradient stop read lazily from the given element.
     * WARNING: view is not retained!
     */
    public GradientStop2(XmlElement view) {
	// The element is not retained and is read lazily on first access, so it must outlive this
	// stop.
	element = view;
	initialized = false;
	position = 0.0;
	fill = null;
    }

    /*
     * Releases the fill.
     */
    @Override
    public final void onReleased() {
	if (fill != null) {
	    fill.release();
	    fill = null;
	}
    }

    /*
     * Ensure attributes loaded from xml.
     */
    private void ensureLoaded() {
	if (!initialized) {
	    // Loading happens once; later calls reuse the cached position and fill.
	    initialized = true;
	    // A missing 'position' attribute leaves the stop at 0.0.
	    position = XmlUtils.readDoubleAttribute(element, "position", 0.0);

	    ValueList children = element.children;
	    int max = CurrencyData.countOf(children);
	    for (int i = 0; i < max; ++i) {
		XmlElement e = CurrencyData.getItem(children, i);
		// When several "color" children exist, the last one becomes the fill.
		if (e.equalsString("color")) {
		    if (fill != null)
			fill.release();
		    fill = new ColorSpec(e);
		}
	    }
	}

    }

    /*
     * Determines whether the stops are the same or not.
     */
    public final boolean matches(GradientStop2 stop) {
	ensureLoaded();

	boolean theSame = true;
	if (stop == null)
	    return false;

	double position = getPosition();
	double startPosition = stop.getPosition();

	// Positions are compared exactly, with no tolerance.
	theSame = position == startPosition ? true : false;
	// When this stop has no fill, only the positions decide the match.
	if (theSame && fill != null) {
	    ColorSpec fill = stop.getFill();
	    if (!this.fill.isSameAs(fill))
		return false;
	}

	return theSame;
    }

    /*
     * Position of the stop.
     */
    public final double getPosition() {
	ensureLoaded();
	return position;
    }

    /*
     * Returns fill of the stop.
     */
    public final ColorSpec getFill() {
	ensureLoaded();
	return fill;
    }
}
