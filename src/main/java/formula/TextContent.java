/*
 * create takes the element's text with getText(true) and needs no import context. create itself
 * does not call parseChildren, so the two hooks, which each consume one specific name and forward
 * the rest to ExtLstElement, take effect only if parsing is started elsewhere.
 */
package formula;

/**
 * Holds the element's text, which is stored in the base class field secondaryValue.
 */
public final class TextContent extends ExtLstElement
{
	private TextContent(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static TextContent create(XmlElement namespacedNodeName)
	{
		TextContent text = new TextContent(namespacedNodeName);
		{
			StringValue s = namespacedNodeName.getText(true);
			text.secondaryValue = s;
		}
		return text;
	}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		if(attribute.isNamed("xxx"))
		{
			return true;
		}
		return super.readOption(attribute, importContext);
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( element.equalsString("xxx:xxx"))
		{
			return true;
		}
		return super.readComplex(element,importContext);
	}
}
