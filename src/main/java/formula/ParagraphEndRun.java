package formula;

/**
 * Adds nothing to ParagraphEndBase. create parses children with the given context.
 */
final class ParagraphEndRun extends ParagraphEndBase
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
