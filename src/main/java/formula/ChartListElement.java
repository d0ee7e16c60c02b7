/*
 * Chart XML element without typed fields of its own; parse creates it and hands all reading to the
 * inherited readAll using the context.
 */
package formula;

final class ChartListElement extends ValueElement2
{
	private ChartListElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static ChartListElement parse(XmlElement data, ShapeContext rs)
	{
		ChartListElement result = new ChartListElement(data);

		result.readAll(rs);

		return result;
	}
}
