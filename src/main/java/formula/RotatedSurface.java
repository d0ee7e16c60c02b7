package formula;

/**
 * Flat bar chart group (c:barChart): the shared bar children plus c:overlap.
 */
final class RotatedSurface extends SurfaceSource
{
    public IntValue overlap = null;

    private RotatedSurface(XmlElement owner)
    {
        super(owner);
        this.overlap = null;
    }

    @Override
    public final void onReleased()
    {
        super.onReleased();
        if (this.overlap != null)
        {
            this.overlap.release();
            this.overlap = null;
        }
    }

    public static RotatedSurface parse(XmlElement owner, ShapeContext ctx)
    {
        RotatedSurface result = new RotatedSurface(owner);
        ValueList items = owner.children;
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = (XmlElement)CurrencyData.getItem(items, i);
            if (result.readBarChild(child, ctx))
                continue;
            if (child.equalsString("c:overlap"))
                result.overlap = IntValue.parse(child);
            else
                result.readComplex(child, ctx);
        }
        return result;
    }
}
