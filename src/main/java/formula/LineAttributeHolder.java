/*
 * Keeps the b, l, r and t attributes of an element as unconverted strings in bevel, left, right
 * and top. readOption matches only those four names and hands any other attribute to
 * BaseColorElement. onReleased releases each non-null string and nulls the field.
 */
package formula;

class LineAttributeHolder extends BaseColorElement
{
	private StringValue bevel; // b
	private StringValue left; // l
	private StringValue right; // r
	private StringValue top; // t
	
	public LineAttributeHolder(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		bevel = null;
		left = null;
		right = null;
		top = null;
	}
	@Override
	public void onReleased() 
	{
		if( bevel != null) {bevel.release(); bevel = null;}
		if( left != null) {left.release(); left = null;}
		if( right != null) {right.release(); right = null;}
		if( top != null) {top.release(); top = null;}
	}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		if(attribute.isNamed("b"))
			bevel = attribute.unquoted(true);
		else if(attribute.isNamed("l"))
			left = attribute.unquoted(true);
		else if(attribute.isNamed("r"))
			right = attribute.unquoted(true);
		else if(attribute.isNamed("t"))
			top = attribute.unquoted(true);
		else
			return super.readOption(attribute, importContext);
		// True tells the caller the attribute was consumed here rather than by the base class.
		return true;
	}

}
