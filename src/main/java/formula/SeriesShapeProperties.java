/*
 * Wraps an element whose c:spPr child is parsed into an owned ShapeProperties7; every other child
 * is passed to readComplex, and onReleased frees the properties.
 */
package formula;

final class SeriesShapeProperties extends ValueElement2
{
	public ShapeProperties7 shapeProperties;
	
	private SeriesShapeProperties(XmlElement x)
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
	
	public static SeriesShapeProperties parse(XmlElement x, ShapeContext c)
	{
		SeriesShapeProperties aChartShapeProperties = new SeriesShapeProperties(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = (XmlElement)CurrencyData.itemAt(children, i);
			if (child.equalsString("c:spPr"))
			{
				// If several spPr children appear, the last one parsed is the one kept.
				aChartShapeProperties.shapeProperties = ShapeProperties7.parse(child, c);
			}
			else
			{
				aChartShapeProperties.readComplex(child, c);
			}
		}
		return aChartShapeProperties;
	}
}
