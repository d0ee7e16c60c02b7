/*
 * Parses a pie chart group by matching each child on its tag: data labels, extension list and
 * vary-colors fill inherited fields, c:firstSliceAng fills the one field this class adds, each
 * c:ser becomes a PieSeries appended to the inherited series list, and unmatched children go to
 * readComplex.
 */
package formula;

// chart:Pie Chart
final class PieChart extends PieChartBase
{
	/**
	 * Owned here and released in onReleased; stays null when the group has no c:firstSliceAng
	 * child.
	 */
	public FirstSliceAngle firstSliceAngle = null;

	private PieChart(XmlElement data)
	{
		super(data);

		firstSliceAngle = null;
	}

	@Override
	public final void onReleased()
	{
		if (firstSliceAngle!=null)
		{
			firstSliceAngle.release();
			firstSliceAngle = null;
		}
	}

	public static PieChart parse(XmlElement data, ShapeContext rs)
	{
		PieChart result = new PieChart(data);

		XmlElement item;
		ValueList es_series = data.children;
		int i_series = CurrencyData.countOf(es_series);
		for (int i_number = 0; i_number < i_series; i_number++)
		{
			item = (XmlElement) CurrencyData.itemAt(es_series, i_number);
			if (item.equalsString("c:dLbls"))
			{
				result.dataLabels = DataLabels.parse(item, rs);
			}
			else if (item.equalsString("c:extLst"))
			{
				result.extLst = ExtensionList2.parse(item, rs);
			}
			else if (item.equalsString("c:firstSliceAng"))
			{
				result.firstSliceAngle = FirstSliceAngle.parse(item);
			}
			else if (item.equalsString("c:ser"))
			{
				PieSeries sr = PieSeries.parse(item, rs);
				// Series are appended to the inherited series list in document order.
				CurrencyData.addItem(result.series, sr, false);
			}
			else if (item.equalsString("c:varyColors"))
			{
				result.varyColors = DiscardedValue.parse(item);
			}
			else
			{
				result.readComplex(item, rs);
			}
		}

		return result;
	}
}
