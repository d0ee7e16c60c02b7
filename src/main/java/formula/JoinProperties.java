/*
 * Builds a LineProperties2 element: create constructs it and runs parseChildren with the import
 * context, so all parsing comes from LineProperties2.
 */
package formula;

final class JoinProperties extends LineProperties2
{
		private JoinProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static JoinProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		JoinProperties joinProperties = new JoinProperties(namespacedNodeName);
		joinProperties.parseChildren(importContext);
		return joinProperties;
	}
}
