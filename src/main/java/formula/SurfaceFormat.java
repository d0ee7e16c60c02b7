/*
 * Parses a surface-format element in one pass over its children, filling the four generic slots
 * inherited from MultiRecordHolder. It puts c:extLst into primary, c:pictureOptions into
 * secondary, c:spPr into tertiary and c:thickness into quaternary.
 */
package formula;

final class SurfaceFormat extends MultiRecordHolder 
{     
    private SurfaceFormat(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public final void onReleased()
    {
    }

    public static SurfaceFormat parse(XmlElement owner, ShapeContext ctx)
    {
        SurfaceFormat result = new SurfaceFormat(owner);
        
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        
        // A repeated child overwrites its slot, so the last one is kept, and other children go to
        // readComplex.
        for (int i = 0; i < count; i++)
        {
            XmlElement value = (XmlElement)CurrencyData.getItem(items, i);

            if (value.equalsString("c:extLst"))
				result.primary = ExtensionList2.parse(value, ctx);
			else if (value.equalsString("c:pictureOptions"))
				result.secondary = PlainChartElement.parse(value, ctx);
			else if (value.equalsString("c:spPr"))
				result.tertiary = ShapeProperties7.parse(value, ctx);
			else if (value.equalsString("c:thickness"))
				result.quaternary = ChartVaryColors.create(value);
            else
                result.readComplex(value, ctx);
        }
        
        return result;
    }
}
