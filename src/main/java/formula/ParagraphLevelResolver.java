package formula;

/*
 * Resolver class for limited properties of object's paragraph level.
 */
final class ParagraphLevelResolver extends BulletFormat {
    /*
     * Default constructor.
     */
    public ParagraphLevelResolver() { }

    /*
     * Nothing to release.
     */
    @Override
    public final void onReleased() { }

    /*
     * Resolves the paragraph properties and level of the current item.
     */
    public final boolean resolveLevel(XmlElement layoutGeom, XmlElement data2) {
	boolean flag = false;
	int level = 0;

	// Clears earlier results so one resolver can be reused.
	CurrencyData.releaseList(nodes);

	{
	    XmlElement paragraphProps = data2.findChildNamed("a:pPr", 0);
	    if (paragraphProps != null) {
		add(paragraphProps);
		// Any a:pPr sets flag, with or without 'lvl'; a missing 'lvl' (-1) becomes 0.
		level = paragraphProps.getAttributeType("lvl");
		if (level != -1)
		    flag = true;
		else {
		    level = 0;
		    flag = true;
		}
	    }
	}

	// The stored level stays 0-based; only the list-style lookup below uses level + 1, so level 0
	// selects "a:lvl1pPr".
	this.level = level;

	{
	    XmlElement listStyle = layoutGeom.findChildNamed("a:lstStyle", 0);
	    if (listStyle != null) {
		StringValue paragraphElc = new StringValue("a:lvl%dpPr");
		level++;
		StringValue propsElc = CurrencyData.formatElcWithInt(paragraphElc, level);
		XmlElement props = listStyle.findChildByValue(propsElc, 0);
		if (props != null) {
		    flag = true;
		    add(props);
		}

		if (propsElc != null)
		    propsElc.release();
	    }			
	} // stylePProps

	return flag;
    }
}
