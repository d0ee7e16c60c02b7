/*
 * Wraps an element and fills itself by calling the inherited parse once with the shape context
 * before the factory returns it.
 */
package formula;

final class ChartTextBody extends BaseColorElement
{
    private ChartTextBody(XmlElement xmlElement)
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ChartTextBody parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ChartTextBody chartTextBody = new ChartTextBody(xmlElement);

        chartTextBody.parse(shape_context);

        return chartTextBody;
    }
}
