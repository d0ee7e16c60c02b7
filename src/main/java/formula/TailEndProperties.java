package formula;

/**
 * Uses the attribute and child parsing of LineProperties2 unchanged.
 */
final class TailEndProperties extends LineProperties2
{
	private TailEndProperties(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static TailEndProperties create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		TailEndProperties tailEndProperties = new TailEndProperties(namespacedNodeName);
		tailEndProperties.parseChildren(importContext);
		return tailEndProperties;
	}
}
