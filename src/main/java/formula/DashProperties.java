/*
 * Builds a LineProperties2 element: create constructs it and runs parseChildren with the import
 * context, so parsing is inherited unchanged.
 */
package formula;

final class DashProperties extends LineProperties2
{
	private DashProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static DashProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		DashProperties dash = new DashProperties(namespacedNodeName);
		dash.parseChildren(importContext);
		return dash;
	}
}
