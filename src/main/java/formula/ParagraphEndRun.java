package formula;

/**
 * Adds nothing to BaseColorElement. create parses children with the given context.
 */
final class ParagraphEndRun extends BaseColorElement
{
	private ParagraphEndRun(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static ParagraphEndRun create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		ParagraphEndRun paragraphEndRun = new ParagraphEndRun(namespacedNodeName);
		paragraphEndRun.parseChildren(importContext);
		return paragraphEndRun;
	}
}
