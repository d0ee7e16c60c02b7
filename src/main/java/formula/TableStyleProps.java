/*
 * Reads table style options from an element: seven attributes kept as unquoted strings and ten
 * child elements covering fills, effects, a table style and its id. parse builds the object and
 * leaves the walk to the inherited readAll. readOption and readComplex name what this class keeps
 * and send the rest up to ExtLstElement, and onReleased releases all seventeen fields. The fill
 * children use the same factories as TableCellProps, though here each field has the factory's own
 * type.
 */
package formula;

final class TableStyleProps extends ExtLstElement
{
    /**
     * Filled from the bandCol attribute, despite the field's name.
     */
    public StringValue cellProps = null;
    /**
     * bandRow, firstCol, firstRow, lastCol and lastRow are public text as written, with no
     * conversion to boolean here.
     */
    public StringValue bandRow = null;
    public StringValue firstCol = null;
    public StringValue firstRow = null;
    public StringValue lastCol = null;
    public StringValue lastRow = null;
    /**
     * Filled from rtl and private, with no accessor in this class.
     */
    private StringValue rtl = null;
    private BlipFillProperties2 blipFill = null;
    /**
     * effectDag is built by EffectDag.parse, while every other child here uses a create factory.
     */
    private EffectDag effectDag = null;
    /**
     * Holds a:effectLst from EffectListHandler.create, and both effect forms may be set at once.
     */
    private EffectListHandler effectLst = null;
    /**
     * One slot per fill kind, so several may be filled when the XML lists several fills.
     */
    private GradientFillProperties gradFill = null;
    private PlaceholderBase grpFill = null;
    private EntryRecord3 noFill = null;
    private PatternFill2 pattFill = null;
    private SimpleRecord2 solidFill = null;
    /**
     * Filled from a:tableStyle through ParagraphStyleRun.create.
     */
    private ParagraphStyleRun tableStyle = null;
    /**
     * Filled from a:tableStyleId through EmptyRun.create and public for callers.
     */
    public EmptyRun tableStyleId = null;
    
    private TableStyleProps(XmlElement owner)
    {
        super(owner);
        
        // All fields start null, so onReleased can skip any that the XML never set.
        this.cellProps = null;
        this.bandRow = null;
        this.firstCol = null;
        this.firstRow = null;
        this.lastCol = null;
        this.lastRow = null;
        this.rtl = null;
        this.blipFill = null;
        this.effectDag = null;
        this.effectLst = null;
        this.gradFill = null;
        this.grpFill = null;
        this.noFill = null;
        this.pattFill = null;
        this.solidFill = null;
        this.tableStyle = null;
        this.tableStyleId = null;
    }

    @Override
    public final void onReleased()
    {
        // Each of the seventeen fields is released and then nulled, so a repeated onReleased call
        // releases nothing twice.
        if (this.cellProps != null)
        {
            this.cellProps.release();
            this.cellProps = null;
        }
        if (this.bandRow != null)
        {
            this.bandRow.release();
            this.bandRow = null;
        }
        if (this.firstCol != null)
        {
            this.firstCol.release();
            this.firstCol = null;
        }
        if (this.firstRow != null)
        {
            this.firstRow.release();
            this.firstRow = null;
        }
        if (this.lastCol != null)
        {
            this.lastCol.release();
            this.lastCol = null;
        }
        if (this.lastRow != null)
        {
            this.lastRow.release();
            this.lastRow = null;
        }
        if (this.rtl != null)
        {
            this.rtl.release();
            this.rtl = null;
        }
        if (this.blipFill != null)
        {
            this.blipFill.release();
            this.blipFill = null;
        }
        if (this.effectDag != null)
        {
            this.effectDag.release();
            this.effectDag = null;
        }
        if (this.effectLst != null)
        {
            this.effectLst.release();
            this.effectLst = null;
        }
        if (this.gradFill != null)
        {
            this.gradFill.release();
            this.gradFill = null;
        }
        if (this.grpFill != null)
        {
            this.grpFill.release();
            this.grpFill = null;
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
        if (this.tableStyle != null)
        {
            this.tableStyle.release();
            this.tableStyle = null;
        }
        if (this.tableStyleId != null)
        {
            this.tableStyleId.release();
            this.tableStyleId = null;
        }
    }

    public static TableStyleProps parse(XmlElement owner, ShapeContext ctx)
    {
        TableStyleProps result = new TableStyleProps(owner);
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
        
        // bandCol is the only attribute stored under a different name, in cellProps. An unlisted
        // attribute such as foo gets the parent classes' answer.
        if (value.matchesName("bandCol"))
            this.cellProps = value.unquoted(true);
        else if (value.matchesName("bandRow"))
            this.bandRow = value.unquoted(true);
        else if (value.matchesName("firstCol"))
            this.firstCol = value.unquoted(true);
        else if (value.matchesName("firstRow"))
            this.firstRow = value.unquoted(true);
        else if (value.matchesName("lastCol"))
            this.lastCol = value.unquoted(true);
        else if (value.matchesName("lastRow"))
            this.lastRow = value.unquoted(true);
        else if (value.matchesName("rtl"))
            this.rtl = value.unquoted(true);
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
        // Stays true for every name matched below, and only the final else replaces it with the
        // parent's answer.
        boolean result = true;
        
        // A repeated child replaces the earlier object in its field, so the last one is kept, and
        // extLst or any unlisted name goes to ExtLstElement.
        if (element.equalsString("a:blipFill"))
            this.blipFill = BlipFillProperties2.create(element, ctx);
        else if (element.equalsString("a:effectDag"))
            this.effectDag = EffectDag.parse(element, ctx);
        else if (element.equalsString("a:effectLst"))
            this.effectLst = EffectListHandler.create(element, ctx);
        else if (element.equalsString("a:gradFill"))
            this.gradFill = GradientFillProperties.create(element, ctx);
        else if (element.equalsString("a:grpFill"))
            this.grpFill = PlaceholderBase.create(element, ctx);
        else if (element.equalsString("a:noFill"))
            this.noFill = EntryRecord3.create(element, ctx);
        else if (element.equalsString("a:pattFill"))
            this.pattFill = PatternFill2.create(element, ctx);
        else if (element.equalsString("a:solidFill"))
            this.solidFill = SimpleRecord2.create(element, ctx);
        else if (element.equalsString("a:tableStyle"))
            this.tableStyle = ParagraphStyleRun.create(element, ctx);
        else if (element.equalsString("a:tableStyleId"))
            this.tableStyleId = EmptyRun.create(element, ctx);
        else
            result = super.readComplex(element, ctx);
        
        return result;
    }
}
