/*
 * Parses a 3D pie chart group by matching each child on its tag: data labels, extension list and
 * vary-colors fill fields inherited from the base, every c:ser becomes a PieSeries appended to the
 * inherited series list, and any other child goes to readComplex. Nothing is released here.
 */
package formula;

// chart:Pie Chart
final class Pie3DChart extends PieChartBase
{
	private Pie3DChart(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static Pie3DChart parse(XmlElement data, ShapeContext rs)
	{
		Pie3DChart result = new Pie3DChart(data);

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
			else if (item.equalsString("c:ser"))
			{
				PieSeries sr = PieSeries.parse(item, rs);
				// Series are appended to the inherited series list in document order.
				CurrencyData.addItem(result.series, sr, false);
			}
			else if (item.equalsString("c:varyColors"))
			{
				// Stored through DiscardedValue, the same type PieChart uses for this tag.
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
