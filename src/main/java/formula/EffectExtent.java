package formula;

/**
 * wp:effectExtent: the extra room an inline or wrapped drawing's effects take on each side (l, t,
 * r, b in EMU). The values are kept as the attribute text, like ExtentSize keeps cx and cy.
 */
final class EffectExtent extends DrawingObjectBase
{
    public StringValue left = null;
    public StringValue top = null;
    public StringValue right = null;
    public StringValue bottom = null;

    private EffectExtent(XmlElement element)
    {
        super(element);
    }

    @Override
    public final void onReleased()
    {
        if (this.left != null) { this.left.release(); this.left = null; }
        if (this.top != null) { this.top.release(); this.top = null; }
        if (this.right != null) { this.right.release(); this.right = null; }
        if (this.bottom != null) { this.bottom.release(); this.bottom = null; }
    }

    public static EffectExtent read(XmlElement element)
    {
        EffectExtent extent = new EffectExtent(element);
        ValueHolder holder = new ValueHolder();
        element.getAttributeValue("l", holder);
        extent.left = holder.takeText();
        element.getAttributeValue("t", holder);
        extent.top = holder.takeText();
        element.getAttributeValue("r", holder);
        extent.right = holder.takeText();
        element.getAttributeValue("b", holder);
        extent.bottom = holder.takeText();
        holder.release();
        return extent;
    }
}
