/*
 * Parses paragraph-level defaults: create runs parseChildren, readComplex builds a
 * DefaultRunProperties from an a:defRPr child and stores it, and onReleased releases it.
 * readOption and readComplex each also consume one specific name without storing anything; other
 * attributes and children go to PassThroughElementB.
 */
package formula;

final class ParagraphDefaults extends PassThroughElementB
{
	public DefaultRunProperties defaultRunProperties = null; // <a:defRPr />
	
	private ParagraphDefaults(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		defaultRunProperties = null;
	}
	@Override
	public final void onReleased()
	{
		if(defaultRunProperties != null) {defaultRunProperties.release(); defaultRunProperties = null;}
	}
	public static ParagraphDefaults create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		ParagraphDefaults paragraphProperties = new ParagraphDefaults(namespacedNodeName);
		paragraphProperties.parseChildren(importContext);
		return paragraphProperties;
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
		{// accepted and ignored
		}
		else if( element.equalsString("a:defRPr"))
		{
			// DefaultRunProperties.create reads that child's own attributes and children, so
			// nothing more is parsed here.
			defaultRunProperties = DefaultRunProperties.create(element, importContext);
		}
		else
			return super.readComplex(element, importContext);
		return true;
	}
}
