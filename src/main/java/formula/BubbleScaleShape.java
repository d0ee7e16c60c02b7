/*
 * Creates a node for the element and lets the inherited parse read its content with the given
 * shape context.
 */
package formula;

final class BubbleScaleShape extends ValueElement2
{
	private BubbleScaleShape(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static BubbleScaleShape parse(XmlElement x, ShapeContext c)
	{
		BubbleScaleShape node = new BubbleScaleShape(x);
		node.parse(c);
		return node;
	}
}
