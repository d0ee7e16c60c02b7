package formula;

/**
 * Category axis of a chart (c:catAx). Keeps the children the renderer reads, under the names the
 * other axis readers use; the other children are kept by readComplex.
 */
final class CategoryAxis extends ValueElement2
{
    public IntValue axId = null;

    public AxisPosition axPos = null;

    public Delete delete = null;

    public ShapeProperties6 majorGridlines = null;

    public SeriesShapeProperties minorGridlines = null;

    public ShapeProperties7 spPr = null;

    public ChartTitle title = null;

    public TextBody4 txPr = null;

    private CategoryAxis(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public final void onReleased()
    {
        if (this.axId != null) { this.axId.release(); this.axId = null; }
        if (this.axPos != null) { this.axPos.release(); this.axPos = null; }
        if (this.delete != null) { this.delete.release(); this.delete = null; }
        if (this.majorGridlines != null) { this.majorGridlines.release(); this.majorGridlines = null; }
        if (this.minorGridlines != null) { this.minorGridlines.release(); this.minorGridlines = null; }
        if (this.spPr != null) { this.spPr.release(); this.spPr = null; }
        if (this.title != null) { this.title.release(); this.title = null; }
        if (this.txPr != null) { this.txPr.release(); this.txPr = null; }
    }

    public static CategoryAxis parse(XmlElement owner, ShapeContext ctx)
    {
        CategoryAxis result = new CategoryAxis(owner);
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = CurrencyData.getItem(items, i);
            if (child.equalsString("c:axId"))
                result.axId = IntValue.parse(child);
            else if (child.equalsString("c:axPos"))
                result.axPos = AxisPosition.parse(child);
            else if (child.equalsString("c:delete"))
                result.delete = Delete.parse(child);
            else if (child.equalsString("c:majorGridlines"))
                result.majorGridlines = ShapeProperties6.parse(child, ctx);
            else if (child.equalsString("c:minorGridlines"))
                result.minorGridlines = SeriesShapeProperties.parse(child, ctx);
            else if (child.equalsString("c:spPr"))
                result.spPr = ShapeProperties7.parse(child, ctx);
            else if (child.equalsString("c:title"))
                result.title = ChartTitle.create(child, ctx);
            else if (child.equalsString("c:txPr"))
                result.txPr = TextBody4.create(child, ctx);
            else
                result.readComplex(child, ctx);
        }
        return result;
    }
}
