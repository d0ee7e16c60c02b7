/*
 * Links a TableConditionalFormat owner to up to four optional attachments: a character style, a
 * flagged format node, frame properties and a cell format. The owner is set only in the
 * constructor, while the attachments can be swapped freely. CellFormatIterator reads the cell
 * format from the spans it walks.
 */
package formula;

final class RunSpan extends DocumentLayoutHelper
{
    public RunSpan(TableConditionalFormat _owner)
    {
        owner = _owner;
        style = null;
        fmt = null;
        frame = null;
        cellRef = null;
    }

    public final TableConditionalFormat getOwner()
    {
        return owner;
    }

    public final void setStyle(CharStyle value)
    {
        style = value;
    }
    public final CharStyle getStyle()
    {
        return style;
    }
    public final void setFmt(FlaggedNode value)
    {
        fmt = value;
    }
    public final FlaggedNode getFmt()
    {
        return fmt;
    }
    public final void setFrame(FrameProps value)
    {
        frame = value;
    }
    public final FrameProps getFrame()
    {
        return frame;
    }
    public final void setCell(CellFormat value)
    {
        cellRef = value;
    }
    public final CellFormat getCell()
    {
        return cellRef;
    }

    /**
     * Clears the four attachments but keeps owner, so getOwner still works after release.
     */
    @Override
    public final void onReleased()
    {
        style = null;
        fmt = null;
        frame = null;
        cellRef = null;
    }

    private TableConditionalFormat owner;
    private CharStyle style;
    private FlaggedNode fmt;
    private FrameProps frame;
    private CellFormat cellRef;//dsf_ref - don't free
}
