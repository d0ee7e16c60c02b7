/*
 * Creates a node for the element, which the inherited parse fills using the shape context.
 */
package formula;

final class ShowNegativeBubbles extends ValueElement2
{
	private ShowNegativeBubbles(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ShowNegativeBubbles parse(XmlElement x, ShapeContext c)
	{
		ShowNegativeBubbles node = new ShowNegativeBubbles(x);
		node.parse(c);
		return node;
	}
}
