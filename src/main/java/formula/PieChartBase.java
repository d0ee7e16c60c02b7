/*
 * Shared SeriesGroup base for pie chart groups, adding no fields or release work.
 */
package formula;

// chart:Pie Chart
class PieChartBase extends SeriesGroup
{
	public PieChartBase(XmlElement data)
	{
		super(data);
	}

	@Override
	public void onReleased()
	{
	}
}
