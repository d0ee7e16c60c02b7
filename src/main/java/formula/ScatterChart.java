/*
 * Reads a scatter chart group: its axis ids, series, data labels, style, vary-colours flag and
 * extensions. parse fills the lists and fields inherited through ChartGroupBase from SeriesGroup,
 * plus its own scatterStyle. onReleased releases and nulls scatterStyle.
 */
package formula;

final class ScatterChart extends ChartGroupBase
{
    /**
     * Null until a c:scatterStyle child is parsed; the integer code it holds is set by
     * ScatterStyle.parse.
     */
    public ScatterStyle scatterStyle;

    private ScatterChart(final XmlElement xmlElement)
    {
        super(xmlElement);
        scatterStyle = null;
    }

    public final void onReleased()
    {
        if(scatterStyle != null)
        {
            scatterStyle.release();
            scatterStyle = null;
        }
    }

    public static ScatterChart parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        ScatterChart scatterChart = new ScatterChart(xmlElement);
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = (XmlElement)CurrencyData.elementAt(children, index);
            // c:axId and c:ser are the repeatable children. Each is appended to axIds or series in
            // document order, so a chart with two axes yields a two-entry axIds list.
            if(childElement.equalsString("c:axId"))
            {
                IntValue intValue = IntValue.parse(childElement);
                CurrencyData.addItem(scatterChart.axIds, (Object) intValue, false);
                continue;
            }
            if(childElement.equalsString("c:dLbls"))
            {
                scatterChart.dataLabels = DataLabels.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:extLst"))
            {
                scatterChart.extLst = ExtensionList2.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:scatterStyle"))
            {
                // A repeated c:scatterStyle replaces the field, unlike axId and ser.
                scatterChart.scatterStyle = ScatterStyle.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:ser"))
            {
                ScatterSeries scatterSeries = ScatterSeries.parse(childElement, shapeContext);
                CurrencyData.addItem(scatterChart.series, (Object) scatterSeries, false);
                continue;
            }
            if(childElement.equalsString("c:varyColors"))
            {
                scatterChart.varyColors = DiscardedValue.parse(childElement);
                continue;
            }
            // Any other child, including unrecognised tags, goes to the inherited readComplex.
            scatterChart.readComplex(childElement, shapeContext);
        }

        return scatterChart;
    }
}
