/*
 * Wraps the element in a node that the inherited parse fills using the given shape context.
 */
package formula;

final class PlotAreaShape extends ValueElement2
{
	private PlotAreaShape(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static PlotAreaShape parse(XmlElement x, ShapeContext c)
	{
		PlotAreaShape node = new PlotAreaShape(x);
		node.parse(c);
		return node;
	}
}
