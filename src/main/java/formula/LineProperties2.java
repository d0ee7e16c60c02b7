/*
 * Shared parser for line-style elements. readOption keeps algn, cap, cmpd and w as unconverted
 * strings; readComplex turns a:solidFill, a:prstDash and a:noFill children into fill, dash and
 * noFill objects; everything else goes to ExtLstElement. Both hooks are final, so ArrowProperties,
 * DashProperties and the other subclasses that add only a create factory parse exactly this set of
 * names. onReleased releases every non-null field and nulls it.
 */
package formula;

class LineProperties2 extends ExtLstElement
{
   private StringValue alignment = null; // algn
	private StringValue capStyle = null; // cap
	private StringValue compound = null; // cmpd
	private StringValue width = null; // w
	
	/**
	 * fill and noFill are set independently, so both end up non-null if an element carries both
	 * children.
	 */
	public SimpleRecord2 fill = null;				// EG_LineFillProperties
	public DateFormatBuilder dash = null;					// EG_LineDashProperties
   public EntryRecord3 noFill = null;	
	public LineProperties2(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		alignment = null;
		capStyle = null;
		compound = null;
		width = null;
		fill = null;
		dash = null;
		noFill = null;
	}
	@Override
	public void onReleased() 
	{
		if( alignment != null) {alignment.release(); alignment = null;}
		if( capStyle != null) {capStyle.release(); capStyle = null;}
		if( compound != null) {compound.release(); compound = null;}
		if( width != null) {width.release(); width = null;}
		if( fill != null) {fill.release(); fill = null;}
		if( dash != null) {dash.release(); dash = null;}
		if( noFill != null) {noFill.release(); noFill = null;}
	}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		if(attribute.isNamed("algn"))
			alignment = attribute.unquoted(true);
		else if(attribute.isNamed("cap"))
			capStyle = attribute.unquoted(true);
		else if(attribute.isNamed("cmpd"))
			compound = attribute.unquoted(true);
		else if(attribute.isNamed("w"))
			width = attribute.unquoted(true);
		else
			return super.readOption(attribute, importContext);
		return true;
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( element.equalsString("a:solidFill"))
		{
			fill = SimpleRecord2.create(element, importContext);
		}
		else if( element.equalsString("a:prstDash"))
		{
			dash = DateFormatBuilder.create(element, importContext);
		}
		else if( element.equalsString("a:noFill"))
		{
			noFill = EntryRecord3.create(element, importContext);
		}
		else
			return super.readComplex(element, importContext);
		// Returned only after one of the three child names matched.
		return true;
	}

}
