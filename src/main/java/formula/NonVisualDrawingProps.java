/*
 * Holds the common non-visual drawing attributes of a "cNvPr" element (descr, hidden, id, name and
 * title), all as raw text, together with an extension list and click and hover hyperlink objects
 * taken from its children. The connector, graphic frame, group, picture and shape property
 * containers share it, and each calls parse for its "xdr:cNvPr" child.
 */
package formula;

final class NonVisualDrawingProps extends DrawingObjectBase
{
    private StringValue descr = null;
    private StringValue hidden = null;
    private StringValue id = null;
    private StringValue name = null;
    private StringValue title = null;
    /**
     * Extension list from an "xdr:extLst" child; it is null when that child is absent.
     */
    private SoftEdgeEffect extList = null;
    /**
     * The click and hover hyperlinks are both typed only as SimpleContainer and are filled by
     * different factories.
     */
    private SimpleContainer clickLink = null;
    private SimpleContainer hoverLink = null;

    private NonVisualDrawingProps(XmlElement xmlNode)
    {
        super(xmlNode);
        this.descr = null;
        this.hidden = null;
        this.id = null;
        this.name = null;
        this.title = null;
        this.extList = null;
        this.clickLink = null;
        this.hoverLink = null;
    }

    /**
     * Releases all eight fields in declaration order, skipping null ones and clearing each.
     */
    @Override
    public final void onReleased()
    {
        if (this.descr != null)
        {
            this.descr.release();
            this.descr = null;
        }
        if (this.hidden != null)
        {
            this.hidden.release();
            this.hidden = null;
        }
        if (this.id != null)
        {
            this.id.release();
            this.id = null;
        }
        if (this.name != null)
        {
            this.name.release();
            this.name = null;
        }
        if (this.title != null)
        {
            this.title.release();
            this.title = null;
        }
        if (this.extList != null)
        {
            this.extList.release();
            this.extList = null;
        }
        if (this.clickLink != null)
        {
            this.clickLink.release();
            this.clickLink = null;
        }
        if (this.hoverLink != null)
        {
            this.hoverLink.release();
            this.hoverLink = null;
        }
    }

    /**
     * The five attributes are read in a fixed order through one holder, each value taken before
     * the next read, and the holder is released before the child loop. Among the children,
     * unrecognised names are ignored and a repeated name keeps the last one.
     */
    public static NonVisualDrawingProps parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualDrawingProps hswnew_Owner = new NonVisualDrawingProps(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("descr", attrValue);
        hswnew_Owner.descr = attrValue.takeText();
        xmlNode.getAttributeValue("hidden", attrValue);
        hswnew_Owner.hidden = attrValue.takeText();
        xmlNode.getAttributeValue("id", attrValue);
        hswnew_Owner.id = attrValue.takeText();
        xmlNode.getAttributeValue("name", attrValue);
        hswnew_Owner.name = attrValue.takeText();
        xmlNode.getAttributeValue("title", attrValue);
        hswnew_Owner.title = attrValue.takeText();
        attrValue.release();
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:extLst"))
            {
                hswnew_Owner.extList = SoftEdgeEffect.parse(child, shapeContext);
            }
            else if (child.equalsString("a:hlinkClick"))
            {
                hswnew_Owner.clickLink = ParagraphEndRun.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:hlinkHover"))
            {
                hswnew_Owner.hoverLink = BlurEffect.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
