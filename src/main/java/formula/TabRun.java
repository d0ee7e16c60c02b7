/*
 * Parses an element through ExtLstElement via create and parseChildren. readOption and readComplex
 * each consume one specific name by returning true without storing anything, and hand every other
 * attribute or child to the base class.
 */
package formula;

final class TabRun extends ExtLstElement
{
	private TabRun(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased() {
	}
	public static TabRun create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		TabRun tabRun = new TabRun(namespacedNodeName);
		tabRun.parseChildren(importContext);
		return tabRun;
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
