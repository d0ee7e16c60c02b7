package formula;

/**
 * Holds one table row: its h attribute and its cells, in document order.
 */
final class TableRow5 extends ExtLstElement
{
    public StringValue height = null;
    public ValueList cells = null;
    
    private TableRow5(XmlElement owner)
    {
        super(owner);
        
        this.height = null;
        // The list is created here, so cells is never null before release. A row with no a:tc
        // children keeps an empty list.
        this.cells = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        if (this.height != null)
        {
            this.height.release();
            this.height = null;
        }
        // The cells in the list are released first, then the list itself.
        CurrencyData.releaseAll(this.cells);
        if (this.cells != null)
        {
            this.cells.release();
            this.cells = null;
        }
    }

    public static TableRow5 parse(XmlElement owner, ShapeContext ctx)
    {
        TableRow5 result = new TableRow5(owner);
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
        
        if (value.matchesName("h"))
            this.height = value.unquoted(true);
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
        
        // Each a:tc child appends a new cell, so cell indexes follow document order.
        if (element.equalsString("a:tc"))
        {
            TableCell tc = TableCell.parse(element, ctx);
            CurrencyData.addItem(this.cells, tc, false);
        }
        else
            result = super.readComplex(element, ctx);
        
        return result;
    }
}
