/*
 * Builds a LineProperties2 element: create constructs it and runs parseChildren with the import
 * context, so all attribute and child parsing comes from LineProperties2's final hooks.
 */
package formula;

final class ArrowProperties extends LineProperties2
{
	private ArrowProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static ArrowProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		ArrowProperties arrowProperties = new ArrowProperties(namespacedNodeName);
		arrowProperties.parseChildren(importContext);
		return arrowProperties;
	}
}
