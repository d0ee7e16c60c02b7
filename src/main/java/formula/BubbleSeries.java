/*
 * Reads one bubble chart series element. Besides the SeriesBase fields, it keeps its own x values,
 * y values and bubble sizes, plus two flags parsed with Orientation.parse. Its x and y data come
 * from c:xVal and c:yVal and go into its own fields. There is no branch for c:cat or c:val, so
 * those tags reach readComplex. onReleased releases and nulls only the five fields declared here.
 */
package formula;

final class BubbleSeries extends SeriesBase
{
    /**
     * Both flags are parsed by Orientation.parse, from c:bubble3D and c:invertIfNegative.
     */
    private Orientation bubble3D;
    /**
     * bubbleSize and yValues use ValuesData, while xValues uses CategoryData, the same parser as
     * the categories field of SeriesBase.
     */
    public ValuesData bubbleSize;
    private Orientation invertIfNegative;
    public CategoryData xValues;
    public ValuesData yValues;

    private BubbleSeries(final XmlElement xmlElement)
    {
        super(xmlElement);
        bubble3D = null;
        bubbleSize = null;
        invertIfNegative = null;
        xValues = null;
        yValues = null;
    }

    /**
     * Releases and nulls each bubble-specific field; the null checks cover tags absent from the
     * XML and a repeated release.
     */
    public final void onReleased()
    {
        if(bubble3D != null)
        {
            bubble3D.release();
            bubble3D = null;
        }
        if(bubbleSize != null)
        {
            bubbleSize.release();
            bubbleSize = null;
        }
        if(invertIfNegative != null)
        {
            invertIfNegative.release();
            invertIfNegative = null;
        }
        if(xValues != null)
        {
            xValues.release();
            xValues = null;
        }
        if(yValues != null)
        {
            yValues.release();
            yValues = null;
        }
    }

    /**
     * Makes one pass over the children in document order. Every recognised tag ends in continue so
     * it is parsed once, and a repeated single-valued tag keeps only the last result in its field.
     */
    public static BubbleSeries parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        BubbleSeries bubbleSeries = new BubbleSeries(xmlElement);
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = (XmlElement)CurrencyData.elementAt(children, index);
            if(childElement.equalsString("c:bubble3D"))
            {
                bubbleSeries.bubble3D = Orientation.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:bubbleSize"))
            {
                bubbleSeries.bubbleSize = ValuesData.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:dLbls"))
            {
                bubbleSeries.dataLabels = DataLabels.parse(childElement, shapeContext);
                continue;
            }
            // Each c:dPt appends a DataPoint to the points list that the base constructor created,
            // so the list grows with every occurrence instead of being replaced.
            if(childElement.equalsString("c:dPt"))
            {
                DataPoint dataPoint = DataPoint.parse(childElement, shapeContext);
                CurrencyData.addItem(bubbleSeries.points, (Object) dataPoint, false);
                continue;
            }
            if(childElement.equalsString("c:errBars"))
            {
                bubbleSeries.errorBars = ErrBars.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:extLst"))
            {
                bubbleSeries.extensions = ExtensionList2.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:idx"))
            {
                bubbleSeries.index = Scale.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:invertIfNegative"))
            {
                bubbleSeries.invertIfNegative = Orientation.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:order"))
            {
                bubbleSeries.order = PlotVisibleFlag.parseVal(childElement);
                continue;
            }
            if(childElement.equalsString("c:spPr"))
            {
                bubbleSeries.shapeProperties = ShapeProperties7.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:trendline"))
            {
                bubbleSeries.trendline = ChartShapeProperties.create(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:tx"))
            {
                bubbleSeries.text = CategorySource.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:xVal"))
            {
                bubbleSeries.xValues = CategoryData.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:yVal"))
            {
                bubbleSeries.yValues = ValuesData.parse(childElement, shapeContext);
                continue;
            }
            // Unrecognised children fall back to the inherited readComplex.
            bubbleSeries.readComplex(childElement, shapeContext);
        }

        return bubbleSeries;
    }
}
