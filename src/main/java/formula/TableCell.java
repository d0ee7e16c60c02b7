/*
 * Holds one table cell read from XML: five attributes kept as unquoted strings, plus two children,
 * the cell properties and the text body. parse creates the cell and lets the inherited readAll do
 * the reading. The readOption and readComplex overrides name what this class keeps and send
 * everything else up to ExtLstElement. onReleased releases every stored value.
 */
package formula;

public final class TableCell extends ExtLstElement
{
    /**
     * Span and merge attributes are kept as raw text, and nothing here converts them to numbers.
     */
    private StringValue gridSpan = null;
    private StringValue hMerge = null;
    /**
     * Filled from the id attribute.
     */
    private StringValue cellId = null;
    private StringValue rowSpan = null;
    private StringValue vMerge = null;

    /**
     * Filled from a:tcPr and public, so callers can reach the cell's formatting.
     */
    public TableCellProps tcPr = null;
    /**
     * Filled from a:txBody through NoFillProperties.create and held as ShapeOptionReader.
     */
    public ShapeOptionReader textBody = null;
    
    private TableCell(XmlElement owner)
    {
        super(owner);
        
        this.gridSpan = null;
        this.hMerge = null;
        this.cellId = null;
        this.rowSpan = null;
        this.vMerge = null;
        this.tcPr = null;
        this.textBody = null;
    }

    @Override
    public final void onReleased()
    {
        // Each field is released and then set to null, so a repeated onReleased call does nothing
        // for it.
        if (this.gridSpan != null)
        {
            this.gridSpan.release();
            this.gridSpan = null;
        }
        if (this.hMerge != null)
        {
            this.hMerge.release();
            this.hMerge = null;
        }
        if (this.cellId != null)
        {
            this.cellId.release();
            this.cellId = null;
        }
        if (this.rowSpan != null)
        {
            this.rowSpan.release();
            this.rowSpan = null;
        }
        if (this.vMerge != null)
        {
            this.vMerge.release();
            this.vMerge = null;
        }
        if (this.tcPr != null)
        {
            this.tcPr.release();
            this.tcPr = null;
        }
        if (this.textBody != null)
        {
            this.textBody.release();
            this.textBody = null;
        }
    }

    public static TableCell parse(XmlElement owner, ShapeContext ctx)
    {
        TableCell result = new TableCell(owner);
        result.readAll(ctx);
        return result;
    }
    
    /// <summary>Reads one attribute of this container.</summary>
    /// <param name="value">Current attribute value.</param>
    /// <param name="ctx">Parse context.</param>
    /// <returns>True if this attribute is processed by the container.</returns>
    @Override
    public final boolean readOption(LiteralValue value, ShapeContext ctx)
    {
        boolean result = true;
        
        // The id attribute is stored in cellId. A name not listed here, for example x, is passed
        // to super.readOption, and its result is returned.
        if (value.matchesName("gridSpan"))
            this.gridSpan = value.unquoted(true);
        else if (value.matchesName("hMerge"))
            this.hMerge = value.unquoted(true);
        else if (value.matchesName("id"))
            this.cellId = value.unquoted(true);
        else if (value.matchesName("rowSpan"))
            this.rowSpan = value.unquoted(true);
        else if (value.matchesName("vMerge"))
            this.vMerge = value.unquoted(true);
        else
            result = super.readOption(value, ctx);
        
        return result;
    }
    
    /// <summary>Reads an element inside this container.</summary>
    /// <param name="element">Current element.</param>
    /// <param name="ctx">Parse context.</param>
    /// <returns>True if this element is processed by the container.</returns>
    @Override
    public final boolean readComplex(XmlElement element, ShapeContext ctx)
    {
        boolean result = true;
        
        // Returns true for a:tcPr and a:txBody, while every other child, extLst included, is
        // decided by ExtLstElement.
        if (element.equalsString("a:tcPr"))
            this.tcPr = TableCellProps.parse(element, ctx);
        else if (element.equalsString("a:txBody"))
            this.textBody = NoFillProperties.create(element, ctx);
        else
            result = super.readComplex(element, ctx);
        
        return result;
    }
}
