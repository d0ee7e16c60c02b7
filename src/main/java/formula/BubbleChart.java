package formula;

/**
 * Bubble chart group (c:bubbleChart). The c:ser children go to series, the c:axId children to
 * axIds; the other children are kept by readComplex.
 */
final class BubbleChart extends SeriesGroup
{
    private BubbleChart(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public final void onReleased()
    {
    }

    public static BubbleChart parse(XmlElement owner, ShapeContext ctx)
    {
        BubbleChart result = new BubbleChart(owner);
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = (XmlElement)CurrencyData.getItem(items, i);
            if (child.equalsString("c:axId"))
                CurrencyData.addItem(result.axIds, IntValue.parse(child), false);
            else if (child.equalsString("c:dLbls"))
                result.dataLabels = DataLabels.parse(child, ctx);
            else if (child.equalsString("c:extLst"))
                result.extLst = ExtensionList2.parse(child, ctx);
            else if (child.equalsString("c:ser"))
                CurrencyData.addItem(result.series, BubbleSeries.parse(child, ctx), false);
            else if (child.equalsString("c:varyColors"))
                result.varyColors = DiscardedValue.parse(child);
            else
                result.readComplex(child, ctx);
        }
        return result;
    }
}
