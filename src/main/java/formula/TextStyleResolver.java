package formula;

/*
 * Resolver class for combine complicated text styles for any level of any object.
 */
final class TextStyleResolver extends PlaceholderRecord5 {
    /*
     * Default constructor.
     */
    public TextStyleResolver() { }

    /*
     * Nothing to release.
     */
    @Override
    public final void onReleased() { }

    /*
     * Resolve for combine the complexed text styles.
     * Returns true if any run properties were found.
     */
    public final boolean resolveStyle(XmlElement layoutGeom, XmlElement data2, XmlElement data) {
	boolean flag = false;

	// Clears earlier results so one resolver can be reused across runs.
	CurrencyData.releaseList(nodes);

	{
	    // Elements are collected from the most specific to the most general: direct run
	    // properties, then paragraph defaults, then list-style defaults.
	    XmlElement runProps = data.findChildNamed("a:rPr", 0);
	    if (runProps != null) {
		add(runProps);
		flag = true;
	    }
	}

	int level = 0;
	{
	    XmlElement pgraphRunProps = data2.findChildNamed("a:pPr", 0);
	    if (pgraphRunProps != null) {
		// flag is only ever turned on here; a missing a:defRPr does not reset it.
		if (!applyDefaultRun(pgraphRunProps) && !flag)
		    flag = false;
		else
		    flag = true;
		
		level = pgraphRunProps.getAttributeType("lvl");
		// A missing 'lvl' comes back as -1 and is treated as level 0.
		if (level == -1)
		    level = 0;
	    }
	} // pprRunProps

	{
	    XmlElement listStyle = layoutGeom.findChildNamed("a:lstStyle", 0);
	    if (listStyle != null) {
		StringValue pgraphElc = new StringValue("a:lvl%dpPr");		
		// List-style levels are 1-based: level 0 selects "a:lvl1pPr" and lvl 2 selects
		// "a:lvl3pPr".
		StringValue propsElc = CurrencyData.formatElcWithInt(pgraphElc, ++level);
		XmlElement props = listStyle.findChildByValue(propsElc, 0);
		if (props != null)
		    flag = applyDefaultRun(props) || flag ? true : flag;

		if (propsElc != null)
		    propsElc.release();
	    }
	} // styleRunProps

	return flag;
    }

    /*
     * Set default run properties for object.
     */
    private boolean applyDefaultRun(XmlElement object) {
	boolean found = false;

	XmlElement run = object.findChildByValue(new StringValue("a:defRPr"), 0);
	if (run != null) {
	    found = true;
	    add(run);
	}

	return found;
    }
}
