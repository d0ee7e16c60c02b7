/*
 * Builds a LineProperties2 element: create constructs it and runs parseChildren with the import
 * context, so attribute and child parsing are inherited unchanged.
 */
package formula;

final class OutlineProperties extends LineProperties2
{
	private OutlineProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static OutlineProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		OutlineProperties outlineProperties = new OutlineProperties(namespacedNodeName);
		outlineProperties.parseChildren(importContext);
		return outlineProperties;
	}
}
