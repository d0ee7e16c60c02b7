/*
 * Wraps one cell-format XML element of the style sheet and, when build runs, turns its recognized
 * children into typed part objects for alignment, border, fill, font and number format. Each
 * recognized child also sets its own bit in flags, so the object records which parts the element
 * carries. The getters call ensureBuilt before returning their field. onReleased releases
 * whichever parts were created and clears them.
 */
package formula;

final class CellFormat4 extends ParagraphBase
{
    /**
     * These part objects are owned by this object, and each stays null when the element has no
     * child of that name.
     */
    private EmptyFormat alignment = null;
    private BorderSet2 border = null;
    private PatternFill fill = null;
    private FontProperties font = null;
    private NumberFormatStyle numFmt = null;
    
    // Member Flags.  
    private int flags = 0;
    
    // Methods.  
    public CellFormat4(StyleSheet pStyleSheet)
    {
        super(pStyleSheet);
        alignment = null;
        border = null;
        fill = null;
        font = null;
        numFmt = null;
        flags = 0;
    }

    @Override
    public final void onReleased()
    {
        // Each part is released and then set to null, so a repeated release finds nothing left to
        // release.
        if (alignment != null)
        {
            alignment.release();
            alignment = null;
        }
        if (border != null)
        {
            border.release();
            border = null;
        }
        if (fill != null)
        {
            fill.release();
            fill = null;
        }
        if (font != null)
        {
            font.release();
            font = null;
        }
        if (numFmt != null)
        {
            numFmt.release();
            numFmt = null;
        }
    }

    @Override
    public final void build()
    {
        final ValueList lst = this.element.children;
        int cnt = CurrencyData.sizeOf(lst);
        int i;

        // Children are matched by exact name, and unknown names are skipped. The bits are 1
        // alignment, 2 border, 4 fill, 8 font and 16 numFmt, so an element with fill and font
        // children ends with flags 4 | 8 = 12. A repeated child name replaces the earlier field.
        for (i = 0; i < cnt; i++)
        {
            final XmlElement el = CurrencyData.itemAt(lst, i);
            if (((CharSpan)el).equalsString("alignment"))
            {
                this.setFlag(1, true);
                this.alignment = new EmptyFormat(el);
            }
            else if (((CharSpan)el).equalsString("border"))
            {
                this.setFlag(2, true);
                // The cast assumes styles holds the StyleSheet. The element is attached after
                // construction.
                this.border = new BorderSet2((StyleSheet)this.styles);
                this.border.element = el;
            }
            else if (((CharSpan)el).equalsString("fill"))
            {
                this.setFlag(4, true);
                this.fill = new PatternFill((StyleSheet)this.styles);
                this.fill.element = el;
            }
            else if (((CharSpan)el).equalsString("font"))
            {
                this.setFlag(8, true);
                this.font = new FontProperties((StyleSheet)this.styles);
                this.font.element = el;
            }
            else if (((CharSpan)el).equalsString("numFmt"))
            {
                this.setFlag(16, true);
                this.numFmt = new NumberFormatStyle((StyleSheet)this.styles);
                this.numFmt.element = el;
            }
        }
    }

    // The flag is set regardless of 'on'.
    private void setFlag(int f, boolean on)
    {
        this.flags |= f;
    }

    public final BorderSet2 getBorder()
    {
        this.ensureBuilt();
        return this.border;
    }

    public final PatternFill getFill()
    {
        this.ensureBuilt();
        return this.fill;
    }

    public final FontProperties getFont()
    {
        this.ensureBuilt();
        return this.font;
    }

    public final NumberFormatStyle getNumFmt()
    {
        this.ensureBuilt();
        return this.numFmt;
    }
}
