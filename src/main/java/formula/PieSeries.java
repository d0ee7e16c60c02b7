/*
 * Builds a pie-chart series from XML by walking the element's direct children once and parsing
 * each recognized child into a field, most of them inherited from SeriesBase. The explosion amount
 * is the one part held here. It stays null without an explosion child, and onReleased releases and
 * clears only that field.
 */
package formula;

final class PieSeries extends SeriesBase
{
    /**
     * A second explosion child replaces the value parsed from the first.
     */
    public BubbleScale explosion = null;
    
    
	
    private PieSeries(XmlElement xmlElement) 
    {
        super(xmlElement);
        explosion = null;
    }




    @Override
	public final void onReleased()
    {
        if (explosion != null)
        {
            explosion.release();
            explosion = null;
        }
    }

    public static PieSeries parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        PieSeries pieSeries = new PieSeries(xmlElement);
	
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
        
        XmlElement child;
        
        for (int i = 0; i < length; ++i)
        {
            child = (XmlElement)CurrencyData.itemAt(children, i);

            if (child.equalsString("c:cat"))
            {
                pieSeries.categories = CategoryData.parse(child, shape_context);
            }
            else if (child.equalsString("c:dLbls"))
            {
                pieSeries.dataLabels = DataLabels.parse(child, shape_context);
            }
            else if (child.equalsString("c:dPt"))
            {
                DataPoint rec = DataPoint.parse(child, shape_context);
                // Data point children are the only ones that accumulate. Each is appended to the
                // inherited points list in the order it appears in the element.
                CurrencyData.appendItem(pieSeries.points, rec, false);
            }
            else if (child.equalsString("c:explosion"))
            {
                pieSeries.explosion = BubbleScale.parse(child);
            }
            else if (child.equalsString("c:extLst"))
            {
                pieSeries.extensions = ExtensionList2.parse(child, shape_context);
            }
            else if (child.equalsString("c:idx"))
            {
                pieSeries.index = Scale.parse(child);
            }
            else if (child.equalsString("c:order"))
            {
                pieSeries.order = PlotVisibleFlag.parseVal(child);
            }
            else if (child.equalsString("c:spPr"))
            {
                pieSeries.shapeProperties = ShapeProperties7.parse(child, shape_context);
            }
            else if (child.equalsString("c:tx"))
            {
                pieSeries.text = CategorySource.parse(child, shape_context);
            }
            else if (child.equalsString("c:val"))
            {
                pieSeries.values = NumberSource.parse(child, shape_context);
            }
            else
            {
                // Unrecognized children are passed to readComplex. This includes marker or
                // error-bar children, which this series has no branch for.
                pieSeries.readComplex(child, shape_context);
            }
        }
	
        return pieSeries;
    }
}
