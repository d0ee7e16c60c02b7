/*
 * Base for chart-group types that adds a grouping value and releases it when the group is
 * released.
 */
package formula;

class ChartGroup extends SeriesGroup 
{
	public Grouping grouping = null;
	
	public ChartGroup(XmlElement owner)
    {
        super(owner);
        
        this.grouping = null;
    }
	
	@Override
	public void onReleased()
	{
		if (this.grouping != null)
        {
            this.grouping.release();
            this.grouping = null;
        }
	}
}
