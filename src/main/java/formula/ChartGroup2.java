/*
 * Base for chart groups that adds an owned grouping child, which is released and nulled when the
 * node is released.
 */
package formula;

class ChartGroup2 extends SeriesGroup
{
	public Grouping grouping;
	
	public ChartGroup2(XmlElement x)
	{
		super(x);
		grouping = null;
	}
	
	@Override
	public void onReleased()
	{
		if (grouping != null)
		{
			grouping.release();
			grouping = null;
		}
	}
}
