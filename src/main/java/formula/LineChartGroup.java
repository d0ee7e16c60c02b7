/*
 * Builds a line-chart group from XML by walking the element's children once and routing each known
 * name to its parser. Series and axis ids accumulate in lists inherited from SeriesGroup. Data
 * labels, drop lines and the extension list go to inherited single fields. The high-low lines and
 * up-down bars are held here, and onReleased frees only these two.
 */
package formula;

final class LineChartGroup extends SeriesGroup {

    /**
     * Null until a matching child is parsed. onReleased nulls them again after release, so a
     * repeated call skips them.
     */
    private ShapeProperties5 hiLowLines = null;
    private UpDownBars upDownBars = null;
    
	
	
    private LineChartGroup(XmlElement xmlElement) 
    {
        super(xmlElement);
        hiLowLines = null;
        upDownBars = null;
    }




    @Override
	public final void onReleased()
    {
        if (hiLowLines != null)
        {
            hiLowLines.release();
            hiLowLines = null;
        }
        if (upDownBars != null)
        {
            upDownBars.release();
            upDownBars = null;
        }
    }


    public static LineChartGroup parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        LineChartGroup chartGroup = new LineChartGroup(xmlElement);

        ValueList children = xmlElement.children;

        int length = CurrencyData.sizeOf(children);

        XmlElement child;

        for (int i = 0; i < length; ++i)
        {
            child = CurrencyData.itemAt(children, i);

            // Each series child is appended in document order, so the list follows the file. A
            // single-valued child that repeats replaces the earlier result.
            if (child.equalsString("c:ser"))
            {
                LineSeries lineSeries = LineSeries.parse(child, shape_context);
                CurrencyData.appendItem(chartGroup.series, lineSeries, false);
            }
            else if (child.equalsString("c:dLbls"))
            {
                chartGroup.dataLabels = DataLabels.parse(child, shape_context);
            }
            else if (child.equalsString("c:dropLines"))
            {
                chartGroup.dropLines = DropLines.parse(child, shape_context);
            }
            else if (child.equalsString("c:hiLowLines"))
            {
                chartGroup.hiLowLines = ShapeProperties5.parse(child, shape_context);
            }
            else if (child.equalsString("c:upDownBars"))
            {
                chartGroup.upDownBars = UpDownBars.parse(child, shape_context);
            }
            else if (child.equalsString("c:axId"))
            {
                IntValue val = IntValue.parse(child);
                CurrencyData.appendItem(chartGroup.axIds, val, false);
            }
            else if (child.equalsString("c:extLst"))
            {
                chartGroup.extLst = ExtensionList2.parse(child, shape_context);
            }
            else
            {
                // Names not matched above fall through to readComplex with the same context.
                chartGroup.readComplex(child, shape_context);
            }
        }

        return chartGroup;
    }

}
