/*
 * Holds a table cell's formatting, read from its properties element. It keeps eight attributes as
 * unquoted strings and fourteen child elements covering fills, six border lines, 3D settings and
 * headers, each built by its own factory. parse creates the object and leaves the walk to the
 * inherited readAll, while readOption and readComplex say which names this class claims. Unclaimed
 * names go up to ExtLstElement, which also takes extLst. onReleased releases all 22 stored values.
 */
package formula;

final class TableCellProps extends ExtLstElement
{
    /**
     * Anchor and overflow attributes are stored as returned by unquoted, with no check of allowed
     * values here.
     */
    private StringValue anchor = null;
    private StringValue anchorCenter = null;
    private StringValue horzOverflow = null;
    /**
     * The margins marB, marL, marR and marT are kept as strings, and no unit conversion happens in
     * this class.
     */
    private StringValue marginBottom = null;
    private StringValue marginLeft = null;
    private StringValue marginRight = null;
    private StringValue marginTop = null;
    /**
     * Filled from the vert attribute.
     */
    private StringValue vertical = null;

    /**
     * Each fill kind has its own field, so more than one can be set when the XML holds several
     * fill children.
     */
    private SimpleContainer blipFill = null;
    /**
     * Filled from a:cell3D through TabRun.create.
     */
    private TabRun cell3D = null;
    private SimpleContainer gradFill = null;
    /**
     * Filled from a:grpFill through PlaceholderBase.create.
     */
    private SimpleContainer groupFill = null;
    /**
     * Filled from a:headers.
     */
    private FieldRun2 headers = null;

    /**
     * Each border line has its own field and factory: lnB, lnL, lnR and lnT map to bottom, left,
     * right and top.
     */
    public OutlineProperties bottomBorder = null;
    /**
     * Filled from a:lnBlToTr.
     */
    public DashProperties diagonalDownBorder = null;
    public ArrowProperties leftBorder = null;
    public HeadEndProperties rightBorder = null;
    public TailEndProperties topBorder = null;
    /**
     * Filled from a:lnTlToBr.
     */
    public JoinProperties diagonalUpBorder = null;

    /**
     * noFill and pattFill come from EntryRecord3.create and PatternFill2.create and are held as
     * SimpleContainer.
     */
    private SimpleContainer noFill = null;
    private SimpleContainer pattFill = null;
    /**
     * Public, unlike noFill and pattFill, so callers can read the solid fill directly.
     */
    public SimpleRecord2 solidFill = null;
    
    private TableCellProps(XmlElement owner)
    {
        super(owner);
        
        // Every field starts null, so onReleased can test each one before releasing it.
        this.anchor = null;
        this.anchorCenter = null;
        this.horzOverflow = null;
        this.marginBottom = null;
        this.marginLeft = null;
        this.marginRight = null;
        this.marginTop = null;
        this.vertical = null;
        this.blipFill = null;
        this.cell3D = null;
        this.gradFill = null;
        this.groupFill = null;
        this.headers = null;
        this.bottomBorder = null;
        this.diagonalDownBorder = null;
        this.leftBorder = null;
        this.rightBorder = null;
        this.topBorder = null;
        this.diagonalUpBorder = null;
        this.noFill = null;
        this.pattFill = null;
        this.solidFill = null;
    }

    @Override
    public final void onReleased()
    {
        // All 22 fields are released in declaration order, each nulled afterward, so a second
        // onReleased call finds nothing to release.
        if (this.anchor != null)
        {
            this.anchor.release();
            this.anchor = null;
        }
        if (this.anchorCenter != null)
        {
            this.anchorCenter.release();
            this.anchorCenter = null;
        }
        if (this.horzOverflow != null)
        {
            this.horzOverflow.release();
            this.horzOverflow = null;
        }
        if (this.marginBottom != null)
        {
            this.marginBottom.release();
            this.marginBottom = null;
        }
        if (this.marginLeft != null)
        {
            this.marginLeft.release();
            this.marginLeft = null;
        }
        if (this.marginRight != null)
        {
            this.marginRight.release();
            this.marginRight = null;
        }
        if (this.marginTop != null)
        {
            this.marginTop.release();
            this.marginTop = null;
        }
        if (this.vertical != null)
        {
            this.vertical.release();
            this.vertical = null;
        }
        if (this.blipFill != null)
        {
            this.blipFill.release();
            this.blipFill = null;
        }
        if (this.cell3D != null)
        {
            this.cell3D.release();
            this.cell3D = null;
        }
        if (this.gradFill != null)
        {
            this.gradFill.release();
            this.gradFill = null;
        }
        if (this.groupFill != null)
        {
            this.groupFill.release();
            this.groupFill = null;
        }
        if (this.headers != null)
        {
            this.headers.release();
            this.headers = null;
        }
        if (this.bottomBorder != null)
        {
            this.bottomBorder.release();
            this.bottomBorder = null;
        }
        if (this.diagonalDownBorder != null)
        {
            this.diagonalDownBorder.release();
            this.diagonalDownBorder = null;
        }
        if (this.leftBorder != null)
        {
            this.leftBorder.release();
            this.leftBorder = null;
        }
        if (this.rightBorder != null)
        {
            this.rightBorder.release();
            this.rightBorder = null;
        }
        if (this.topBorder != null)
        {
            this.topBorder.release();
            this.topBorder = null;
        }
        if (this.diagonalUpBorder != null)
        {
            this.diagonalUpBorder.release();
            this.diagonalUpBorder = null;
        }
        if (this.noFill != null)
        {
            this.noFill.release();
            this.noFill = null;
        }
        if (this.pattFill != null)
        {
            this.pattFill.release();
            this.pattFill = null;
        }
        if (this.solidFill != null)
        {
            this.solidFill.release();
            this.solidFill = null;
        }
    }

    /**
     * Each call returns a fresh object, since all state lives in instance fields.
     */
    public static TableCellProps parse(XmlElement owner, ShapeContext ctx)
    {
        TableCellProps result = new TableCellProps(owner);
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
        
        // Short names map to longer fields: anchorCtr to anchorCenter, marB to marginBottom and
        // vert to vertical. Any other attribute, such as rtl, is passed up, and that answer is
        // returned.
        if (value.matchesName("anchor"))
            this.anchor = value.unquoted(true);
        else if (value.matchesName("anchorCtr"))
            this.anchorCenter = value.unquoted(true);
        else if (value.matchesName("horzOverflow"))
            this.horzOverflow = value.unquoted(true);
        else if (value.matchesName("marB"))
            this.marginBottom = value.unquoted(true);
        else if (value.matchesName("marL"))
            this.marginLeft = value.unquoted(true);
        else if (value.matchesName("marR"))
            this.marginRight = value.unquoted(true);
        else if (value.matchesName("marT"))
            this.marginTop = value.unquoted(true);
        else if (value.matchesName("vert"))
            this.vertical = value.unquoted(true);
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
        // Stays true for any branch matched here and is replaced by the parent's answer only in
        // the final else.
        boolean result = true;
        
        // Each a:-prefixed child goes to the factory for its kind, and a repeated child replaces
        // the earlier object, so the last one is kept. lnBlToTr lands in diagonalDownBorder and
        // lnTlToBr in diagonalUpBorder.
        if (element.equalsString("a:blipFill"))
            this.blipFill = BlipFillProperties2.create(element, ctx);
        else if (element.equalsString("a:cell3D"))
            this.cell3D = TabRun.create(element, ctx);
        else if (element.equalsString("a:gradFill"))
            this.gradFill = GradientFillProperties.create(element, ctx);
        else if (element.equalsString("a:grpFill"))
            this.groupFill = PlaceholderBase.create(element, ctx);
        else if (element.equalsString("a:headers"))
            this.headers = FieldRun2.create(element, ctx);
        else if (element.equalsString("a:lnB"))
            this.bottomBorder = OutlineProperties.create(element, ctx);
        else if (element.equalsString("a:lnBlToTr"))
            this.diagonalDownBorder = DashProperties.create(element, ctx);
        else if (element.equalsString("a:lnL"))
            this.leftBorder = ArrowProperties.create(element, ctx);
        else if (element.equalsString("a:lnR"))
            this.rightBorder = HeadEndProperties.create(element, ctx);
        else if (element.equalsString("a:lnT"))
            this.topBorder = TailEndProperties.create(element, ctx);
        else if (element.equalsString("a:lnTlToBr"))
            this.diagonalUpBorder = JoinProperties.create(element, ctx);
        else if (element.equalsString("a:noFill"))
            this.noFill = EntryRecord3.create(element, ctx);
        else if (element.equalsString("a:pattFill"))
            this.pattFill = PatternFill2.create(element, ctx);
        else if (element.equalsString("a:solidFill"))
            this.solidFill = SimpleRecord2.create(element, ctx);
        else
            result = super.readComplex(element, ctx);
        
        return result;
    }
}
