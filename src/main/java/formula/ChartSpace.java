package formula;

/**
 * Root of a chart part (c:chartSpace). Keeps the c:chart child as chart, c:spPr (the chart's own
 * fill and border) as shapeProperties and c:txPr (the text properties of the whole chart) as
 * textProperties; the other children are kept by readComplex.
 */
final class ChartSpace extends ValueElement2
{
    public Chart chart = null;

    public TextBody4 textProperties = null;

    public ShapeProperties7 shapeProperties = null;

    private ChartSpace(XmlElement owner)
    {
        super(owner);
        this.chart = null;
        this.textProperties = null;
        this.shapeProperties = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.chart != null)
        {
            this.chart.release();
            this.chart = null;
        }
        if (this.textProperties != null)
        {
            this.textProperties.release();
            this.textProperties = null;
        }
        if (this.shapeProperties != null)
        {
            this.shapeProperties.release();
            this.shapeProperties = null;
        }
    }

    public static ChartSpace parse(XmlElement owner, ShapeContext ctx)
    {
        ChartSpace result = new ChartSpace(owner);
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = CurrencyData.getItem(items, i);
            if (child.equalsString("c:chart"))
                result.chart = Chart.parse(child, ctx);
            else if (child.equalsString("c:spPr"))
                result.shapeProperties = ShapeProperties7.parse(child, ctx);
            else if (child.equalsString("c:txPr"))
                result.textProperties = TextBody4.create(child, ctx);
            else
                result.readComplex(child, ctx);
        }
        return result;
    }
}
