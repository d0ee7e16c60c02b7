/*
 * Builds a two-dimensional area chart group from its XML element by walking the children once and
 * storing each recognized one on the inherited chart-group fields. It reads the same children as
 * the 3D variant except c:gapDepth.
 */
package formula;

final class AreaChart extends ChartGroup 
{
	private AreaChart(XmlElement owner)
    {
        super(owner);
    }
	
    @Override
    public final void onReleased()
    {
    
    }

    public static AreaChart parse(XmlElement owner, ShapeContext ctx)
    {
        AreaChart result = new AreaChart(owner);
        
        ValueList items = owner.children;
        
        int count = CurrencyData.sizeOf(items);
        // Axis ids and series are appended to lists in document order, while a repeated
        // single-valued child such as c:grouping overwrites its field, so the last is kept.
        for (int i = 0; i < count; i++)
        {
            XmlElement value = (XmlElement)CurrencyData.getItem(items, i);
            
            if (value.equalsString("c:axId"))
            {
                IntValue axId = IntValue.parse(value);
                CurrencyData.addItem(result.axIds, axId, false);
            }    
            else if (value.equalsString("c:dLbls"))
                result.dataLabels = DataLabels.parse(value, ctx);
            else if (value.equalsString("c:dropLines"))
                result.dropLines = DropLines.parse(value, ctx);
            else if (value.equalsString("c:extLst"))
                result.extLst = ExtensionList2.parse(value, ctx);
            else if (value.equalsString("c:grouping"))
                result.grouping = Grouping.parse(value);
            else if (value.equalsString("c:ser"))
            {
                PictureSeries ser = PictureSeries.parse(value, ctx);
                CurrencyData.addItem(result.series, ser, false);
            }
            else if (value.equalsString("c:varyColors"))
                result.varyColors = DiscardedValue.parse(value);
            else
                result.readComplex(value, ctx);
        }
        
        return result;
    }
}
