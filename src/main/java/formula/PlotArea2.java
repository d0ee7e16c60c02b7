/*
 * Wraps a plot area element that has no fields of its own. parse passes every child to readAll
 * from BaseColorElement with the shape context, and onReleased frees nothing.
 */
package formula;

final class PlotArea2 extends BaseColorElement
{
    private PlotArea2(final XmlElement xmlElement)
    {
        super(xmlElement);
    }

    public final void onReleased()
    {
    }

    public static PlotArea2 parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        PlotArea2 plotArea = new PlotArea2(xmlElement);
        plotArea.readAll(shapeContext);
        return plotArea;
    }
}
