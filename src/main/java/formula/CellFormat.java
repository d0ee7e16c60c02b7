/*
 * Bundles the formatting of one table cell. Every part except the vertical alignment is an
 * optional object that may be null. copyTo deep-copies each part into the destination through that
 * part's own copy method and reuses objects the destination already has. CellFormatIterator hands
 * out instances of this class while it walks the formats that apply to a cell.
 */
package formula;

public final class CellFormat extends DocumentLayoutHelper
{
    public CellFormat()
    {
        this.borders = null;
        this.flags = null;
        this.shading = null;
        this.margins = null;
        this.edges = null;
        // The alignment starts as the enum's unset value rather than null, unlike the
        // object-valued parts.
        this.verticalAlign = TextVerticalAlignment._dvat_unset;
    }

    public final void setBorders(LayoutMetrics value)
    {
        borders = value;
    }
    public final void setFlags(CellFlags value)
    {
        flags = value;
    }
    public final void setShading(PairedNodeV2 value)
    {
        shading = value;
    }
    public final PairedNodeV2 getShading()
    {
        return shading;
    }
    public final void setMargins(ParagraphStyle value)
    {
        margins = value;
    }
    public final ParagraphStyle getMargins()
    {
        return margins;
    }
    /**
     * Same effect as setMargins(null); the old ParagraphStyle is dropped, not released.
     */
    public final void clearMargins()
    {
        margins = null;
    }
    public final void setEdges(BorderSet value)
    {
        edges = value;
    }
    public final BorderSet getEdges()
    {
        return edges;
    }
    public final void setVerticalAlign(TextVerticalAlignment value)
    {
        verticalAlign = value;
    }
    public final TextVerticalAlignment getVerticalAlign()
    {
        return verticalAlign;
    }

    /**
     * Drops the references to all five object parts without releasing them; verticalAlign is left
     * as it was.
     */
    @Override
    public final void onReleased()
    {
        borders = null;
        flags = null;
        shading = null;
        margins = null;
        edges = null;
    }

    /**
     * Every part follows the same rule: a null source part clears dest's part; otherwise dest
     * keeps or creates its own instance and the source copies into it. The guards skip only these
     * deep copies, so copying a format onto itself changes nothing.
     */
    public final void copyTo(CellFormat dest )
    {
        //CONTRACT: dest must be non-null

        if (this != dest && dest != null)
        {
            LayoutMetrics sourceBrd = borders;
            if (sourceBrd == null)
                dest.borders = null;
            else
            {
                // Reusing dest.borders keeps its identity, so any reference to it held elsewhere
                // sees the new contents.
                LayoutMetrics dstBrd =  dest.borders;
                if (dstBrd == null)
                    dstBrd = new LayoutMetrics();
                dest.borders = dstBrd;
                sourceBrd.copyInto(dstBrd);
            }
        }
        if (this != dest && dest != null)
        {
            CellFlags sourceFlg = flags;
            if (sourceFlg == null)
                dest.flags = null;
            else
            {
                CellFlags dstCF =  dest.flags;
                if (dstCF == null)
                    dstCF = new CellFlags();
                dest.flags = dstCF;
                sourceFlg.copyTo(dstCF);
            }
        }
        if (this != dest && dest != null)
        {
            PairedNodeV2 sourceShading = shading;
            if (sourceShading == null)
                dest.shading = null;
            else
            {
                PairedNodeV2 dstBrd =  dest.shading;
                if (dstBrd == null)
                    dstBrd = new PairedNodeV2();
                dest.shading = dstBrd;
                sourceShading.copyTo(dstBrd);
            }
        }
        if (this != dest && dest != null)
        {
            ParagraphStyle sourcePA = margins;
            if (sourcePA == null)
                dest.margins = null;
            else
            {
                ParagraphStyle dstPA =  dest.margins;
                if (dstPA == null)
                    dstPA = new ParagraphStyle();
                dest.margins = dstPA;
                sourcePA.copyInto(dstPA);
            }
        }
        if (this != dest && dest != null)
        {
            BorderSet sourceBrdSet = edges;
            if (sourceBrdSet == null)
                dest.edges = null;
            else
            {
                BorderSet dstBrdSet =  dest.edges;
                if (dstBrdSet == null)
                    dstBrdSet = new BorderSet();
                dest.edges = dstBrdSet;
                sourceBrdSet.copyTo(dstBrdSet);
            }
        }
        // A plain enum assignment that needs no deep copy, so it sits outside the guards; with
        // dest == this it assigns the value to itself.
        dest.verticalAlign = verticalAlign;
    }

    private LayoutMetrics borders;
    private CellFlags flags;
    private PairedNodeV2 shading;
    private ParagraphStyle margins;
    private BorderSet edges;
    private TextVerticalAlignment verticalAlign;
}
