/*
 * Reads run defaults from one element. create takes the b, i and sz attributes through
 * XmlUtils.readAttribute, then walks the child list itself instead of calling parseChildren,
 * keeping an a:solidFill child as fill and an a:latin child as latinFont and skipping all other
 * children. onReleased releases and nulls both child objects.
 */
package formula;

final class DefaultRunProperties extends PassThroughElementC
{
	public boolean bold = false; // b
	public boolean italic = false; // i
	public int fontSize = 0; // sz
	
   public SimpleRecord2 fill = null;					// solidFill
   public LatinFontElement latinFont = null;				// latin
	
	private DefaultRunProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		bold = false;
		italic = false;
		fontSize = 1200;
		fill = null;
		latinFont = null;
	}
	@Override
	public final void onReleased()
	{
		if( fill != null) {fill.release(); fill = null;}
		if( latinFont != null) {latinFont.release(); latinFont = null;}
	}
	public static DefaultRunProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		DefaultRunProperties defaultRunProperties = new DefaultRunProperties(namespacedNodeName);
		defaultRunProperties.bold = XmlUtils.readAttribute(namespacedNodeName, "b", false);
		defaultRunProperties.italic = XmlUtils.readAttribute(namespacedNodeName, "i", false);
		// A missing b or i reads as false and a missing sz leaves fontSize at 0; sz is kept as the
		// raw integer.
		defaultRunProperties.fontSize = XmlUtils.readAttribute(namespacedNodeName, "sz", 0);

		// read children
		ValueList childList = namespacedNodeName.children;
		
		int numChildren = CurrencyData.sizeOf(childList);
		// Children are visited in order, so when a name repeats the field ends up holding the
		// later one.
		for( int i = 0; i < numChildren; ++i)
		{
			XmlElement child = CurrencyData.itemAt(childList, i);
			if( ((CharSpan)child).equalsString("a:solidFill"))
			{
				defaultRunProperties.fill = SimpleRecord2.create(child, importContext);
			}
			else if( ((CharSpan)child).equalsString("a:latin"))	// TextFont
			{
				defaultRunProperties.latinFont = LatinFontElement.create(child, importContext);
			}
		}
		return defaultRunProperties;
	}
}
