package formula;

/**
 * Base of the bar chart groups (c:barChart, c:bar3DChart): bar direction, grouping and gap width
 * on top of the SeriesGroup fields. The c:ser children go to series, the c:axId children to axIds.
 */
class SurfaceSource extends SeriesGroup
{
    public SurfaceOptions barDirection = null;

    public BarGrouping barGrouping = null;

    public GapWidth2 gapWidth = null;

    public SurfaceSource(XmlElement owner)
    {
        super(owner);
        this.barDirection = null;
        this.barGrouping = null;
        this.gapWidth = null;
    }

    @Override
    public void onReleased()
    {
        if (this.barDirection != null)
        {
            this.barDirection.release();
            this.barDirection = null;
        }
        if (this.barGrouping != null)
        {
            this.barGrouping.release();
            this.barGrouping = null;
        }
        if (this.gapWidth != null)
        {
            this.gapWidth.release();
            this.gapWidth = null;
        }
    }

    /**
     * Reads one child shared by both bar chart kinds; returns false when the child is not one of
     * them.
     */
    protected final boolean readBarChild(XmlElement child, ShapeContext ctx)
    {
        if (child.equalsString("c:axId"))
            CurrencyData.addItem(this.axIds, IntValue.parse(child), false);
        else if (child.equalsString("c:barDir"))
            this.barDirection = SurfaceOptions.parse(child);
        else if (child.equalsString("c:dLbls"))
            this.dataLabels = DataLabels.parse(child, ctx);
        else if (child.equalsString("c:extLst"))
            this.extLst = ExtensionList2.parse(child, ctx);
        else if (child.equalsString("c:gapWidth"))
            this.gapWidth = GapWidth2.parse(child);
        else if (child.equalsString("c:grouping"))
            this.barGrouping = BarGrouping.parse(child);
        else if (child.equalsString("c:ser"))
            CurrencyData.addItem(this.series, BarSeries.parse(child, ctx), false);
        else if (child.equalsString("c:varyColors"))
            this.varyColors = DiscardedValue.parse(child);
        else
            return false;
        return true;
    }
}
