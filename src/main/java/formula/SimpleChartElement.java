package formula;

final class SimpleChartElement extends BaseColorElement
{
	private SimpleChartElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	/**
	 * Adds no fields of its own; all content is read through readAll.
	 */
	public static SimpleChartElement parse(XmlElement data, ShapeContext rs)
	{
		SimpleChartElement result = new SimpleChartElement(data);

		result.readAll(rs);

		return result;
	}
}
