/*
 * Builds a node for the element, then runs the inherited parse with the given shape context.
 */
package formula;

final class ChartSpaceShape extends ValueElement2
{
	private ChartSpaceShape(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ChartSpaceShape parse(XmlElement x, ShapeContext c)
	{
		ChartSpaceShape node = new ChartSpaceShape(x);
		node.parse(c);
		return node;
	}
}
