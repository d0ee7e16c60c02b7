/*
 * Creates a node for the element and runs the inherited parse with the shape context.
 */
package formula;

final class PivotSourceShape extends ValueElement2
{
	private PivotSourceShape(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static PivotSourceShape parse(XmlElement x, ShapeContext c)
	{
		PivotSourceShape node = new PivotSourceShape(x);
		node.parse(c);
		return node;
	}
}
