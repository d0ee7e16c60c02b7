/*
 * Keeps a main text style and an alternate style for a child wrapper. Serialisation is left
 * entirely to the base class, so neither style is written or read.
 */
package formula;

public class ShapeStyleHolder extends ChildWrapper
{
    public ShapeStyleHolder(DocumentLayoutHelper nparent)
    {
        super(nparent);
        style = null;
        altStyle = null;
    }

    @Override
    public void onReleased()
    {
    }

    public TextStyleState getDerivedStyle()
    {
        // Returns the parent of the main style, or null when no main style is set.
        TextStyleState stParent = null;
        if (style != null)
            stParent = style.getParent();
        return stParent;
    }

    public TextStyleState getStyle()
    {
        return style;
    }

    public TextStyleState getAltStyle()
    {
        return altStyle;
    }

    public void setStyle(TextStyleState nstyle)
    {
        style = nstyle;
    }

    public void setAltStyle(TextStyleState naltStyle)
    {
        // An alternate that is the same object as the current main style is ignored, and the
        // previous alternate is kept. Example: after setStyle(s), a call to setAltStyle(s) leaves
        // altStyle unchanged.
        if (naltStyle != style)
            altStyle = naltStyle;
    }

    @Override
    public void copyTo(ChildWrapper trg)
    {
        // The target must be a ShapeStyleHolder; both style references are shared with it, not
        // duplicated.
        super.copyTo(trg);
        ((ShapeStyleHolder)trg).style = style;
        ((ShapeStyleHolder)trg).altStyle = altStyle;
    }

    @Override
    public int getRecordSize(SlideContext prs_info)
    {
        int sizeOut = super.getRecordSize(prs_info);
        return sizeOut;
    }

    @Override
    public void readFrom(byte[] prs_src, IntHolder2 src_offsets, SlideContext prs_info)
    {
        super.readFrom(prs_src, src_offsets, prs_info);
    }

    @Override
    public void writeTo(byte[] prs_trg, IntHolder2 trg_offsets, SlideContext prs_info)
    {
        super.writeTo(prs_trg, trg_offsets, prs_info);
    }

    private TextStyleState style = null;
    private TextStyleState altStyle = null;
}
