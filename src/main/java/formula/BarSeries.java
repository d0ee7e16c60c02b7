/*
 * Reads one bar chart series element into a SeriesBase subclass. parse fills the series fields
 * inherited from SeriesBase, such as categories, labels, data points, error bars, index, order,
 * text and values, plus three bar-specific ones. Children it does not recognise go to readComplex.
 * onReleased releases and nulls the three bar-specific fields.
 */
package formula;

final class BarSeries extends SeriesBase
{
    /**
     * invertIfNegative and pictureOptions are private and are set only by parse; shape is public
     * for readers outside the class.
     */
    private Orientation invertIfNegative;
    private PlainChartElement pictureOptions;
    public ShapeType4 shape;

    private BarSeries(final XmlElement xmlElement)
    {
        super(xmlElement);
        invertIfNegative = null;
        pictureOptions = null;
        shape = null;
    }

    /**
     * Each release is followed by nulling the field, so a second release call does nothing for
     * that field.
     */
    public final void onReleased()
    {
        if(invertIfNegative != null)
        {
            invertIfNegative.release();
            invertIfNegative = null;
        }
        if(pictureOptions != null)
        {
            pictureOptions.release();
            pictureOptions = null;
        }
        if(shape != null)
        {
            shape.release();
            shape = null;
        }
    }

    /**
     * Walks the children in document order with one branch per recognised c: tag; each branch ends
     * in continue, so a child is handled once.
     */
    public static BarSeries parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        BarSeries barSeries = new BarSeries(xmlElement);
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = (XmlElement)CurrencyData.elementAt(children, index);
            if(childElement.equalsString("c:cat"))
            {
                barSeries.categories = CategoryData.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:dLbls"))
            {
                barSeries.dataLabels = DataLabels.parse(childElement, shapeContext);
                continue;
            }
            // Data points are the only repeatable child. Every c:dPt is appended to the points
            // list created by the SeriesBase constructor, so two dPt children give a list of two.
            // Other tags overwrite their field with the last occurrence.
            if(childElement.equalsString("c:dPt"))
            {
                DataPoint dataPoint = DataPoint.parse(childElement, shapeContext);
                CurrencyData.addItem(barSeries.points, (Object) dataPoint, false);
                continue;
            }
            if(childElement.equalsString("c:errBars"))
            {
                barSeries.errorBars = ErrBars.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:extLst"))
            {
                barSeries.extensions = ExtensionList2.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:idx"))
            {
                // The series index comes from Scale.parse and the order from
                // PlotVisibleFlag.parseVal; neither needs the shape context.
                barSeries.index = Scale.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:invertIfNegative"))
            {
                barSeries.invertIfNegative = Orientation.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:order"))
            {
                barSeries.order = PlotVisibleFlag.parseVal(childElement);
                continue;
            }
            if(childElement.equalsString("c:pictureOptions"))
            {
                barSeries.pictureOptions = PlainChartElement.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:shape"))
            {
                barSeries.shape = ShapeType4.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:spPr"))
            {
                barSeries.shapeProperties = ShapeProperties7.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:trendline"))
            {
                barSeries.trendline = ChartShapeProperties.create(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:tx"))
            {
                barSeries.text = CategorySource.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:val"))
            {
                barSeries.values = NumberSource.parse(childElement, shapeContext);
                continue;
            }
            // Any tag not listed above falls back to the inherited readComplex.
            barSeries.readComplex(childElement, shapeContext);
        }

        return barSeries;
    }
}
