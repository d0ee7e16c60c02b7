/*
 * Parses an element through ExtLstElement: create builds the object and runs parseChildren, and
 * readComplex consumes one specific child name while handing every other child to the base class.
 */
package formula;

final class BreakRun extends ExtLstElement
{
	private BreakRun(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased() {}
	public static BreakRun create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		BreakRun breakRun = new BreakRun(namespacedNodeName);
		breakRun.parseChildren(importContext);
		return breakRun;
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		// A child with this name is accepted and dropped without storing anything.
		if( element.equalsString("xxx:xxx"))
		{
			return true;
		}
		return super.readComplex(element, importContext);
	}
}
