/*
 * Chart XML element that adds no fields; parse builds it and lets the inherited readAll read its
 * content with the shape context.
 */
package formula;

final class ChartNodeElement extends ValueElement2
{
	private ChartNodeElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static ChartNodeElement parse(XmlElement data, ShapeContext rs)
	{
		ChartNodeElement result = new ChartNodeElement(data);

		result.readAll(rs);

		return result;
	}
}
