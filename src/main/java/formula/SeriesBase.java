/*
 * Holds the fields that the bar, bubble and picture series share; each of those fills them in its
 * own parse method. This class's onReleased releases each one and nulls it.
 */
package formula;

class SeriesBase extends ValueElement2
{
    public CategoryData categories;
    public DataLabels dataLabels;
    /**
     * The one collection field. It is created non-null in the constructor so subclass parsers can
     * append c:dPt entries without checking it.
     */
    public ValueList points;
    public ErrBars errorBars;
    public ExtensionList2 extensions;
    public Scale index;
    public PlotVisibleFlag order;
    public ShapeProperties7 shapeProperties;
    public ChartShapeProperties trendline;
    public CategorySource text;
    public NumberSource values;
    public MarkerGroup options;

    public SeriesBase(final XmlElement xmlElement)
    {
        super(xmlElement);
        categories = null;
        dataLabels = null;
        points = CurrencyData.newDefault();
        errorBars = null;
        extensions = null;
        index = null;
        order = null;
        shapeProperties = null;
        trendline = null;
        text = null;
        values = null;
        options = null;
    }

    /**
     * Each field is released only when set, then nulled.
     */
    public void onReleased()
    {
        if(categories != null)
        {
            categories.release();
            categories = null;
        }
        if(dataLabels != null)
        {
            dataLabels.release();
            dataLabels = null;
        }
        // The list is cleared before the list object itself is released and nulled.
        CurrencyData.clearList(points);
        if(points != null)
        {
            points.release();
            points = null;
        }
        if(errorBars != null)
        {
            errorBars.release();
            errorBars = null;
        }
        if(extensions != null)
        {
            extensions.release();
            extensions = null;
        }
        if(index != null)
        {
            index.release();
            index = null;
        }
        if(order != null)
        {
            order.release();
            order = null;
        }
        if(shapeProperties != null)
        {
            shapeProperties.release();
            shapeProperties = null;
        }
        if(trendline != null)
        {
            trendline.release();
            trendline = null;
        }
        if(text != null)
        {
            text.release();
            text = null;
        }
        if(values != null)
        {
            values.release();
            values = null;
        }
        if(options != null)
        {
            options.release();
            options = null;
        }
    }
}
