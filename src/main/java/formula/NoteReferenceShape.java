/*
 * Text shape for a footnote or endnote reference, with one flag telling which kind it is. The flag
 * picks the style applied when text is set and the store call used by bindViews. newInstance,
 * copyInto, readFrom and writeTo all carry the flag, and serialisation gives it one byte after the
 * base data. Style and bounds queries go to the host document's store and return null when there
 * is no host.
 */
package formula;

final public class NoteReferenceShape extends TextContainer3
{
    public NoteReferenceShape()
    {
        // startIndex and noteIndex start at -1 here, although their field initialisers are 0.
        endnote = false;
        startIndex = -1;
        noteIndex = -1;
    }

    @Override
    public final void onReleased()
    {
    }

    public final boolean isEndnote()
    {
        return endnote;
    }
    
    /**
     * Whether the reference is out of the visible text: the note, or a node holding it, is
     * collapsed (zero extent).
     */
    public final boolean isHidden()
    {
        for (LayoutNode node = this; node != null; node = node.parent) {
            if (node.collapsed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the endnote flag, the same flag that isEndnote reads.
     */
    public final void setExpandedState(boolean en)
    {
        endnote = en;
    }

    @Override
    public final void setText(StringValue tv)
    {
        super.setText(tv);
        Document doc = getHost();
        if (doc != null) {
            StringValue targetLabel = noteTextLabel();
            // Falls back to the store's default style when the document has no style with that
            // label. The chosen style becomes the alternate style of both the list format and the
            // fill attributes holders; a holder whose main style is that same object ignores it.
            TextStyleState ts = doc.findStyleOf(targetLabel);
            if (ts == null)
                ts = doc.store.defaultStyle();
            if (ts != null) {
                ((ShapeStyleHolder)textBody.getListFormat()).setAltStyle(ts);
                ((ShapeStyleHolder)textBody.getFillAttributes()).setAltStyle(ts);
            }
        }
    }

    @Override
    public final Paragraph2 getStyle()
    {
        Paragraph2 style = null;
        Document doc = getHost();
        if (doc != null) {
            style = doc.store.getStyle();
        }
        return style;
    }

    @Override
    public final CharStyle getBounds(boolean full)
    {
        CharStyle charLayout = null;
        // Only a full request reaches the store; a partial one returns null.
        if (full) {
            Document doc = getHost();
            if (doc != null) {
                charLayout = doc.store.getBounds(true);
            }
        }
        return charLayout;
    }

    @Override
    public final LayoutNode newInstance()
    {
        // Only the endnote flag is carried over; the start and note indices keep the constructor
        // value of -1.
        NoteReferenceShape newNote = new NoteReferenceShape();
        newNote.endnote = endnote;
        return newNote;
    }

    @Override
    public final void copyInto(LayoutNode trg, ShapeOptions2 animStyle)
    {
        super.copyInto(trg, animStyle);
        ((NoteReferenceShape)trg).endnote = endnote;
        ((NoteReferenceShape)trg).startIndex = startIndex;
        ((NoteReferenceShape)trg).noteIndex = noteIndex;
    }

    private StringValue noteTextLabel()
    {
        // Labels that setText looks up in the document.
        if (endnote)
            return new StringValue("Endnote Text");
        return new StringValue("Footnote Text");
    }

    @Override
    public final void bindViews(TextCursor cursor_note, DocumentLayoutHelper texp)
    {
        Document docHost = getHost();
        // The collected text and texp are both released by this method after use.
        StringValue line = textBody.collect(false);
        // Footnote text goes to removeNode and endnote text to insertEndnoteText.
        if (!endnote) {
            docHost.store.removeNode(cursor_note, line);
        }
        else {
            docHost.store.insertEndnoteText(cursor_note, line);
        }
        if (line != null)
            line.release();
        if (texp != null)
            texp.release();
    }

    @Override
    public final int serializedSize(SlideContext prs_info)
    {
        // Adds one byte for the endnote flag.
        return super.serializedSize(prs_info) + 1;
    }

    @Override
    public final void readFrom(byte[] prs_src, IntHolder2 src_offsets, SlideContext prs_info)
    {
        super.readFrom(prs_src, src_offsets, prs_info);
        // Reads the flag byte right after the base data; any nonzero value means endnote.
        endnote = (prs_src[src_offsets.value] != (byte)0);
        if (src_offsets != null)
            src_offsets.value++;
    }

    @Override
    public final void writeTo(byte[] prs_trg, IntHolder2 trg_offsets, SlideContext prs_info)
    {
        super.writeTo(prs_trg, trg_offsets, prs_info);
        // Written as 1 or 0, the single byte that serializedSize counts.
        prs_trg[trg_offsets.value] = (byte)((endnote) ? 1 : 0);
        if (trg_offsets != null)
            trg_offsets.value++;
    }

    private boolean endnote = false;
    public int startIndex = 0;
    public int noteIndex = 0;
}
