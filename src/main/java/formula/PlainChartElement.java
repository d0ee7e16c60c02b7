/*
 * Chart XML element with no typed fields; parse creates it and lets the inherited readAll read it
 * with the context.
 */
package formula;

final class PlainChartElement extends ValueElement2
{
	private PlainChartElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static PlainChartElement parse(XmlElement data, ShapeContext rs)
	{
		PlainChartElement result = new PlainChartElement(data);

		result.readAll(rs);

		return result;
	}
}
