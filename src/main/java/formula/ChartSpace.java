package formula;

/**
 * Root of a chart part (c:chartSpace). Keeps the c:chart child as chart; the other children are
 * kept by readComplex.
 */
final class ChartSpace extends ValueElement2
{
    public Chart chart = null;

    private ChartSpace(XmlElement owner)
    {
        super(owner);
        this.chart = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.chart != null)
        {
            this.chart.release();
            this.chart = null;
        }
    }

    public static ChartSpace parse(XmlElement owner, ShapeContext ctx)
    {
        ChartSpace result = new ChartSpace(owner);
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = (XmlElement)CurrencyData.getItem(items, i);
            if (child.equalsString("c:chart"))
                result.chart = Chart.parse(child, ctx);
            else
                result.readComplex(child, ctx);
        }
        return result;
    }
}
