/*
 * Reads a shape's non-visual properties: the txBox attribute as text, plus an extension list and
 * shape lock settings from its children. parse fills all three, and onReleased frees and clears
 * whichever were set.
 */
package formula;

final class NonVisualShapeProps extends DrawingObjectBase
{
    /**
     * Raw text of the txBox attribute, not converted to a boolean.
     */
    private StringValue txBox = null;
    private SoftEdgeEffect extList = null;
    private SimpleContainer spLocks = null;

    private NonVisualShapeProps(XmlElement xmlNode)
    {
        super(xmlNode);
        this.txBox = null;
        this.extList = null;
        this.spLocks = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.txBox != null)
        {
            this.txBox.release();
            this.txBox = null;
        }
        if (this.extList != null)
        {
            this.extList.release();
            this.extList = null;
        }
        if (this.spLocks != null)
        {
            this.spLocks.release();
            this.spLocks = null;
        }
    }

    /**
     * The attribute is read through a holder that is released before the child loop. Then
     * "xdr:extLst" and "a:spLocks" children are parsed; any other child is skipped, and a repeated
     * name keeps the last one.
     */
    public static NonVisualShapeProps parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualShapeProps hswnew_Owner = new NonVisualShapeProps(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("txBox", attrValue);
        hswnew_Owner.txBox = attrValue.takeText();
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
            else if (child.equalsString("a:spLocks"))
            {
                hswnew_Owner.spLocks = PairNode.create(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
