/*
 * Parses an element through ExtLstElement via create and parseChildren. readOption and readComplex
 * each consume one specific name by returning true without storing anything, and pass every other
 * attribute or child to the base class, so the object keeps no state of its own.
 */
package formula;

final class ParagraphStyleRun extends ExtLstElement
{
	private ParagraphStyleRun (XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
		
	}
	public static ParagraphStyleRun create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		ParagraphStyleRun paragraphStyleRun = new ParagraphStyleRun(namespacedNodeName);
		paragraphStyleRun.parseChildren(importContext);
		return paragraphStyleRun;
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
		return super.readComplex(element, importContext);
	}
}
