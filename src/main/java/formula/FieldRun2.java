/*
 * Parses an element through ExtLstElement via create and parseChildren. readOption and readComplex
 * each consume one specific name and return true for it without storing anything, while every
 * other attribute or child is passed to the base class.
 */
package formula;

final class FieldRun2 extends ExtLstElement
{
	private FieldRun2 (XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static FieldRun2 create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		FieldRun2 FieldRun2 = new FieldRun2(namespacedNodeName);
		FieldRun2.parseChildren(importContext);
		return FieldRun2;
	}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		// The matched attribute is dropped, not stored.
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
