/*
 * Chart XML element with no fields of its own; parse constructs it and defers all reading to the
 * inherited readAll with the context.
 */
package formula;

final class ChartRefElement extends ValueElement2
{
	private ChartRefElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static ChartRefElement parse(XmlElement data, ShapeContext rs)
	{
		ChartRefElement result = new ChartRefElement(data);

		result.readAll(rs);

		return result;
	}
}
