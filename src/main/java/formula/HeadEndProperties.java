/*
 * Builds a LineProperties2 element: create constructs it and runs parseChildren with the import
 * context, so attribute and child parsing are inherited unchanged.
 */
package formula;

final class HeadEndProperties extends LineProperties2
{
	private HeadEndProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static HeadEndProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		HeadEndProperties headEndProperties = new HeadEndProperties(namespacedNodeName); 
		headEndProperties.parseChildren(importContext);
		return headEndProperties;
	}
}
