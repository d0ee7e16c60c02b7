/*
 * Intermediate base for chart groups that adds no state to SeriesGroup; its onReleased does
 * nothing.
 */
package formula;

class ChartGroupBase extends SeriesGroup
{
    public ChartGroupBase(final XmlElement xmlElement)
    {
        super(xmlElement);
    }

    public void onReleased()
    {
    }
}
