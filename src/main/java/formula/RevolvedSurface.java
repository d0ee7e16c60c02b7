package formula;

/**
 * 3-D bar chart group (c:bar3DChart): the shared bar children plus c:shape, the default bar shape
 * of its series.
 */
final class RevolvedSurface extends SurfaceSource
{
    public ShapeType4 shape = null;

    private RevolvedSurface(XmlElement owner)
    {
        super(owner);
        this.shape = null;
    }

    @Override
    public final void onReleased()
    {
        super.onReleased();
        if (this.shape != null)
        {
            this.shape.release();
            this.shape = null;
        }
    }

    public static RevolvedSurface parse(XmlElement owner, ShapeContext ctx)
    {
        RevolvedSurface result = new RevolvedSurface(owner);
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = (XmlElement)CurrencyData.getItem(items, i);
            if (result.readBarChild(child, ctx))
                continue;
            if (child.equalsString("c:shape"))
                result.shape = ShapeType4.parse(child);
            else
                result.readComplex(child, ctx);
        }
        return result;
    }
}
