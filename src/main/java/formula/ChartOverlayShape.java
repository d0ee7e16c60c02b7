/*
 * Wraps the element in a node and lets the inherited parse read its children with the shape
 * context.
 */
package formula;

final class ChartOverlayShape extends ValueElement2
{
	private ChartOverlayShape(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ChartOverlayShape parse(XmlElement x, ShapeContext c)
	{
		ChartOverlayShape node = new ChartOverlayShape(x);
		node.parse(c);
		return node;
	}
}
