/*
 * Builds a scatter-chart series from XML, reading x and y data from their own children rather than
 * the category and value fields the other series fill. parse visits each direct child once and
 * stores recognized results, mostly in SeriesBase fields. smooth, xValues and yValues are held
 * here and stay null until their child appears. onReleased releases and nulls each of them.
 */
package formula;

final class ScatterSeries extends SeriesBase
{
    public SmoothValue smooth = null;
    /**
     * X values reuse the CategoryData parser that other series use for categories. Y values use
     * ValuesData, not the NumberSource parser the other series use for values.
     */
    public CategoryData xValues = null;
    public ValuesData yValues = null;


    private ScatterSeries(XmlElement xmlElement) 
    {
        super(xmlElement);
        smooth = null;
        xValues = null;
        yValues = null;
    }

    @Override
    public final void onReleased()
    {
        // Each field is checked for null because any of the three may be absent from the element.
        if (smooth != null)
        {
            smooth.release();
            smooth = null;
        }
        if (xValues != null)
        {
            xValues.release();
            xValues = null;
        }
        if (yValues != null)
        {
            yValues.release();
            yValues = null;
        }
        
    }

    public static ScatterSeries parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ScatterSeries scatterSeries = new ScatterSeries(xmlElement);
	
		ValueList children = xmlElement.children;
	
		int length = CurrencyData.sizeOf(children);
		
		XmlElement child;
		
		for (int i = 0; i < length; ++i)
		{
		    child = (XmlElement)CurrencyData.itemAt(children, i);
		
		    // There is no branch for cat or val, so such children reach readComplex instead of
		    // filling categories or values.
		    if (child.equalsString("c:dLbls"))
		    {
		        scatterSeries.dataLabels = DataLabels.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:dPt"))
		    {
                DataPoint rec = DataPoint.parse(child, shape_context);
                // Point children accumulate in document order. Any other recognized name that
                // repeats replaces the earlier result.
                CurrencyData.appendItem(scatterSeries.points, rec, false);
		    }
		    else if (child.equalsString("c:errBars"))
		    {
		        scatterSeries.errorBars = ErrBars.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:extLst"))
		    {
		        scatterSeries.extensions = ExtensionList2.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:idx"))
		    {
		        scatterSeries.index = Scale.parse(child);
		    }
		    else if (child.equalsString("c:marker"))
		    {
		        scatterSeries.options = MarkerGroup.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:order"))
		    {
		        scatterSeries.order = PlotVisibleFlag.parseVal(child);
		    }
		    else if (child.equalsString("c:smooth"))
		    {
		        scatterSeries.smooth = SmoothValue.parse(child);
		    }
		    else if (child.equalsString("c:spPr"))
		    {
		        scatterSeries.shapeProperties = ShapeProperties7.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:trendline"))
		    {
		        scatterSeries.trendline = ChartShapeProperties.create(child, shape_context);
		    }
		    else if (child.equalsString("c:tx"))
		    {
		        scatterSeries.text = CategorySource.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:xVal"))
		    {
		        scatterSeries.xValues = CategoryData.parse(child, shape_context);
		    }
		    else if (child.equalsString("c:yVal"))
		    {
		        scatterSeries.yValues = ValuesData.parse(child, shape_context);
		    }
		    else
		    {
		        scatterSeries.readComplex(child, shape_context);
		    }
		}
	
		return scatterSeries;
    }
}
