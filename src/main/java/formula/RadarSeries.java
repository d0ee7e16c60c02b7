/*
 * Builds a radar-chart series from XML. parse creates the object and visits the element's direct
 * children once, storing each recognized child's result in a field inherited from SeriesBase. The
 * class adds no state, so its release hook is empty.
 */
package formula;

final class RadarSeries extends SeriesBase
{
    private RadarSeries(XmlElement xmlElement)
    {
        super(xmlElement);
    }




    @Override
	public final void onReleased()
    {
    }

    public static RadarSeries parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        RadarSeries radarSeries = new RadarSeries(xmlElement);
		
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
        
        XmlElement child;
        
        for (int i = 0; i < length; ++i)
        {
            child = (XmlElement)CurrencyData.itemAt(children, i);

            if (child.equalsString("c:cat"))
            {
                radarSeries.categories = CategoryData.parse(child, shape_context);
            }
            else if (child.equalsString("c:dLbls"))
            {
                radarSeries.dataLabels = DataLabels.parse(child, shape_context);
            }
            else if (child.equalsString("c:dPt"))
            {
                DataPoint rec = DataPoint.parse(child, shape_context);
                // Point children append to the points list in document order. For every other
                // recognized name, a repeated child replaces the earlier result.
                CurrencyData.appendItem(radarSeries.points, rec, false);
            }
            else if (child.equalsString("c:extLst"))
            {
                radarSeries.extensions = ExtensionList2.parse(child, shape_context);
            }
            else if (child.equalsString("c:idx"))
            {
                radarSeries.index = Scale.parse(child);
            }
            else if (child.equalsString("c:marker"))
            {
                // The marker child parses into the inherited options field, the same field the
                // line and scatter series use for markers.
                radarSeries.options = MarkerGroup.parse(child, shape_context);
            }
            else if (child.equalsString("c:order"))
            {
                radarSeries.order = PlotVisibleFlag.parseVal(child);
            }
            else if (child.equalsString("c:spPr"))
            {
                radarSeries.shapeProperties = ShapeProperties7.parse(child, shape_context);
            }
            else if (child.equalsString("c:tx"))
            {
                radarSeries.text = CategorySource.parse(child, shape_context);
            }
            else if (child.equalsString("c:val"))
            {
                radarSeries.values = NumberSource.parse(child, shape_context);
            }
            else
            {
                // Names not matched here, such as errBars or smooth, which other series accept, go
                // to readComplex.
                radarSeries.readComplex(child, shape_context);
            }
        }
	
        return radarSeries;
    }
}
