/*
 * Reads an element's rot attribute as an integer before running parseChildren. readOption and
 * readComplex each consume one specific name without storing it and pass all others to
 * ExtLstElement.
 */
package formula;

final class RotationRun extends ExtLstElement
{
	public int rotation = 0;
	
	private RotationRun(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		rotation = 0;
	}
	@Override
	public final void onReleased() {
	}
	public static RotationRun create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		RotationRun rotationRun = new RotationRun(namespacedNodeName);
		// rot is read straight from the element, defaulting to 0; readOption does not match it, so
		// during the parse it goes to the base class.
		rotationRun.rotation = XmlUtils.readAttribute(namespacedNodeName, "rot", 0);
		namespacedNodeName.findAttribute("vert");
		rotationRun.parseChildren(importContext);
		return rotationRun;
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
