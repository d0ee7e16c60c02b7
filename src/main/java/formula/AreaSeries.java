/*
 * Builds an area-chart series from an XML element. It visits the element's direct children once
 * and hands each known child name to its parser, storing the result in a field inherited from
 * SeriesBase. The class declares no fields of its own, so its release hook has nothing to free.
 */
package formula;

final class AreaSeries extends SeriesBase
{
    private AreaSeries(XmlElement xmlElement) 
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    }

    /**
     * Children are matched by exact name. When a name appears twice, the later child's result
     * replaces the earlier one in the field.
     */
    public static AreaSeries parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        AreaSeries areaSeries = new AreaSeries(xmlElement);
	
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
        
        XmlElement child;
        
        for (int i = 0; i < length; ++i)
        {
            child = (XmlElement)CurrencyData.itemAt(children, i);

            if (child.equalsString("c:cat"))
            {
                areaSeries.categories = CategoryData.parse(child, shape_context);
            }
            else if (child.equalsString("c:extLst"))
            {
                areaSeries.extensions = ExtensionList2.parse(child, shape_context);
            }
            else if (child.equalsString("c:idx"))
            {
                areaSeries.index = Scale.parse(child);
            }
            else if (child.equalsString("c:order"))
            {
                areaSeries.order = PlotVisibleFlag.parseVal(child);
            }
            else if (child.equalsString("c:spPr"))
            {
                areaSeries.shapeProperties = ShapeProperties7.parse(child, shape_context);
            }
            else if (child.equalsString("c:tx"))
            {
                areaSeries.text = CategorySource.parse(child, shape_context);
            }
            else if (child.equalsString("c:val"))
            {
                areaSeries.values = NumberSource.parse(child, shape_context);
            }
            else
            {
                // Any child not named above, including an unknown one, is passed to readComplex
                // with the same shape context.
                areaSeries.readComplex(child, shape_context);
            }
        }
	
        return areaSeries;
    }
}
