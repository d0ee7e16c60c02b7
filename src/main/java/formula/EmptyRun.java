package formula;

/**
 * Owns nothing and reads nothing from its element.
 */
final class EmptyRun extends ExtLstElement
{
	private EmptyRun(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static EmptyRun create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		EmptyRun emptyRun = new EmptyRun(namespacedNodeName);
		// Nothing is parsed: the element's children are not read.
		return emptyRun;
	}
}
