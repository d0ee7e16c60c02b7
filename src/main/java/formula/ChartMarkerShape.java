/*
 * Creates a node for the element and fills it through the inherited parse using the shape context.
 */
package formula;

final class ChartMarkerShape extends ValueElement2
{
	private ChartMarkerShape(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ChartMarkerShape parse(XmlElement x, ShapeContext c)
	{
		ChartMarkerShape node = new ChartMarkerShape(x);
		node.parse(c);
		return node;
	}
}
