/*
 * Chart XML element with no typed fields; parse constructs it and delegates all reading to the
 * inherited readAll with the given context.
 */
package formula;

final class ChartLeafElement extends ValueElement2
{
	private ChartLeafElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static ChartLeafElement parse(XmlElement data, ShapeContext rs)
	{
		ChartLeafElement result = new ChartLeafElement(data);

		result.readAll(rs);

		return result;
	}
}
