/*
 * Reads one series element that carries picture options on top of the SeriesBase fields. parse
 * matches each child tag against a fixed list, stores the parsed value in the matching inherited
 * or local field, and sends the rest to readComplex. onReleased releases and nulls the one local
 * field, pictureOptions.
 */
package formula;

final class PictureSeries extends SeriesBase
{
    /**
     * Set from c:pictureOptions through PlainChartElement.parse; null when that child is absent.
     */
    private PlainChartElement pictureOptions;

    private PictureSeries(final XmlElement xmlElement)
    {
        super(xmlElement);
        pictureOptions = null;
    }

    /**
     * The null check covers a series with no c:pictureOptions child and a repeated release.
     */
    public final void onReleased()
    {
        if(pictureOptions != null)
        {
            pictureOptions.release();
            pictureOptions = null;
        }
    }

    public static PictureSeries parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        PictureSeries pictureSeries = new PictureSeries(xmlElement);
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        // Children are read in document order, so for a single-valued tag that appears twice the
        // later parse wins.
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = (XmlElement)CurrencyData.elementAt(children, index);
            if(childElement.equalsString("c:cat"))
            {
                pictureSeries.categories = CategoryData.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:dLbls"))
            {
                pictureSeries.dataLabels = DataLabels.parse(childElement, shapeContext);
                continue;
            }
            // Every c:dPt is appended to points instead of being assigned, so all data points are
            // kept in document order.
            if(childElement.equalsString("c:dPt"))
            {
                DataPoint dataPoint = DataPoint.parse(childElement, shapeContext);
                CurrencyData.addItem(pictureSeries.points, (Object) dataPoint, false);
                continue;
            }
            if(childElement.equalsString("c:errBars"))
            {
                pictureSeries.errorBars = ErrBars.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:extLst"))
            {
                pictureSeries.extensions = ExtensionList2.parse(childElement, shapeContext);
                continue;
            }
            // Index and order are read without the shape context, unlike the other children.
            if(childElement.equalsString("c:idx"))
            {
                pictureSeries.index = Scale.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:order"))
            {
                pictureSeries.order = PlotVisibleFlag.parseVal(childElement);
                continue;
            }
            if(childElement.equalsString("c:pictureOptions"))
            {
                pictureSeries.pictureOptions = PlainChartElement.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:spPr"))
            {
                pictureSeries.shapeProperties = ShapeProperties7.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:trendline"))
            {
                pictureSeries.trendline = ChartShapeProperties.create(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:tx"))
            {
                pictureSeries.text = CategorySource.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:val"))
            {
                pictureSeries.values = NumberSource.parse(childElement, shapeContext);
                continue;
            }
            // Tags with no branch above fall through to readComplex.
            pictureSeries.readComplex(childElement, shapeContext);
        }

        return pictureSeries;
    }
}
