/*
 * Builds a BaseColorElement-derived object through create, which runs parseChildren with the
 * import context; all attribute and child handling is inherited.
 */
package formula;

final class ShapeElement extends BaseColorElement
{
	private ShapeElement(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static ShapeElement create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		ShapeElement shapeElement = new ShapeElement(namespacedNodeName);
		shapeElement.parseChildren(importContext);
		return shapeElement;
	}
}
