/*
 * Builds a line-chart series from XML. parse creates the object, then walks the element's direct
 * children once and stores each recognized child's result, mostly in fields inherited from
 * SeriesBase. The smooth setting is the one field held here. It is null unless a smooth child
 * exists, and onReleased releases and clears only that field.
 */
package formula;

final class LineSeries extends SeriesBase
{
    /**
     * Null means no smooth child was seen, which differs from a child whose value parses as false.
     */
    private SmoothValue smooth = null;
    
	
    private LineSeries(XmlElement xmlElement) 
    {
        super(xmlElement);
        smooth = null;
    }




    @Override
	public final void onReleased()
    {
        if (smooth != null)
        {
            smooth.release();
            smooth = null;
        }
    }

    public static LineSeries parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        LineSeries lineSeries = new LineSeries(xmlElement);
	
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
        
        XmlElement child;
        
        for (int i = 0; i < length; ++i)
        {
            child = CurrencyData.itemAt(children, i);

            if (child.equalsString("c:cat"))
            {
                lineSeries.categories = CategoryData.parse(child, shape_context);
            }
            else if (child.equalsString("c:dLbls"))
            {
                lineSeries.dataLabels = DataLabels.parse(child, shape_context);
            }
            else if (child.equalsString("c:dPt"))
            {
                // Data point children accumulate in the inherited points list in document order.
                // Every other recognized name fills one field, and a repeat of that name replaces
                // the earlier result.
                DataPoint rec = DataPoint.parse(child, shape_context);
                CurrencyData.appendItem(lineSeries.points, rec, false);
            }
            else if (child.equalsString("c:errBars"))
            {
                lineSeries.errorBars = ErrBars.parse(child, shape_context);
            }
            else if (child.equalsString("c:extLst"))
            {
                lineSeries.extensions = ExtensionList2.parse(child, shape_context);
            }
            else if (child.equalsString("c:idx"))
            {
                lineSeries.index = Scale.parse(child);
            }
            else if (child.equalsString("c:marker"))
            {
                lineSeries.options = MarkerGroup.parse(child, shape_context);
            }
            else if (child.equalsString("c:order"))
            {
                lineSeries.order = PlotVisibleFlag.parseVal(child);
            }
            else if (child.equalsString("c:smooth"))
            {
                lineSeries.smooth = SmoothValue.parse(child);
            }
            else if (child.equalsString("c:spPr"))
            {
                lineSeries.shapeProperties = ShapeProperties7.parse(child, shape_context);
            }
            else if (child.equalsString("c:trendline"))
            {
                // Only one trendline is kept: each trendline child overwrites the field, so with
                // two trendlines only the last remains.
                lineSeries.trendline = ChartShapeProperties.create(child, shape_context);
            }
            else if (child.equalsString("c:tx"))
            {
                lineSeries.text = CategorySource.parse(child, shape_context);
            }
            else if (child.equalsString("c:val"))
            {
                lineSeries.values = NumberSource.parse(child, shape_context);
            }
            else
            {
                // Names not listed fall through to readComplex with the same shape context.
                lineSeries.readComplex(child, shape_context);
            }
        }
	
        return lineSeries;
    }
}
