/*
 * Scans the element's children once: c:spPr becomes an owned ShapeProperties7, and the rest go to
 * readComplex; onReleased releases and nulls it.
 */
package formula;

final class ShapeProperties6 extends ValueElement2
{
	public ShapeProperties7 shapeProperties;
	
	private ShapeProperties6(XmlElement x)
	{
		super(x);
		shapeProperties = null;
	}
	
	@Override
	public void onReleased()
	{
		if (shapeProperties != null)
		{
			shapeProperties.release();
			shapeProperties = null;
		}
	}
	
	public static ShapeProperties6 parse(XmlElement x, ShapeContext c)
	{
		ShapeProperties6 result = new ShapeProperties6(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = (XmlElement)CurrencyData.itemAt(children, i);
			if (child.equalsString("c:spPr"))
			{
				result.shapeProperties = ShapeProperties7.parse(child, c);
			}
			else
			{
				result.readComplex(child, c);
			}
		}
		return result;
	}
}
