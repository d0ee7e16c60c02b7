/*
 * Wraps a chart element that holds one shape-properties child. parse stores the c:spPr child,
 * parsed with the shape context, and sends any other child to readComplex. onReleased releases
 * that stored child and nulls it, so a second release skips it.
 */
package formula;

final class ChartShape extends ValueElement2
{
    private ShapeProperties7 shapeProperties;

    private ChartShape(final XmlElement xmlElement)
    {
        super(xmlElement);
        shapeProperties = null;
    }

    public final void onReleased()
    {
        if(shapeProperties != null)
        {
            shapeProperties.release();
            shapeProperties = null;
        }
    }

    public static ChartShape parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        ChartShape chartShape = new ChartShape(xmlElement);
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = CurrencyData.elementAt(children, index);
            // A later c:spPr replaces the earlier reference.
            if(((CharSpan)childElement).equalsString("c:spPr"))
            {
                chartShape.shapeProperties = ShapeProperties7.parse(childElement, shapeContext);
                continue;
            }
            chartShape.readComplex(childElement, shapeContext);
        }

        return chartShape;
    }
}
