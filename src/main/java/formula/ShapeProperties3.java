/*
 * Parses group shape properties: the bwMode attribute and optional children covering fills (blip,
 * gradient, group, none, pattern, solid), effects (a DAG or a list), a 3D scene, an extension list
 * and the group's transform. Each child name maps to one field through its own factory, and parse
 * is the only way to build the object. Nothing here makes the fill kinds exclusive: if several
 * fill children appear, each is stored in its own field. onReleased frees every field that was
 * set.
 */
package formula;

final class ShapeProperties3 extends DrawingObjectBase
{
    /**
     * Raw text of the bwMode attribute, kept unconverted.
     */
    private StringValue bwMode = null;
    private SimpleContainer blipFill = null;
    private SimpleContainer effectDag = null;
    /**
     * Effects given as a list; effectDag holds the graph form, and the two are filled
     * independently.
     */
    private ShapeOptionReader effectList = null;
    private SoftEdgeEffect extList = null;
    private SimpleContainer gradFill = null;
    private SimpleContainer grpFill = null;
    private SimpleContainer noFill = null;
    private SimpleContainer pattFill = null;
    private SimpleContainer scene3d = null;
    /**
     * Solid fill uses its own record type rather than SimpleContainer.
     */
    private SimpleRecord2 solidFill = null;
    /**
     * Group transform from the "xdr:xfrm" child, built by GroupChildXfrm.read rather than the
     * Transform parser that GraphicFrame uses.
     */
    private GroupChildXfrm transform = null;

    private ShapeProperties3(XmlElement xmlNode)
    {
        super(xmlNode);
        this.bwMode = null;
        this.blipFill = null;
        this.effectDag = null;
        this.effectList = null;
        this.extList = null;
        this.gradFill = null;
        this.grpFill = null;
        this.noFill = null;
        this.pattFill = null;
        this.scene3d = null;
        this.solidFill = null;
        this.transform = null;
    }

    /**
     * Releases the twelve fields in declaration order, skipping null ones and clearing each, so a
     * repeated call has nothing left to free.
     */
    @Override
    public final void onReleased()
    {
        if (this.bwMode != null)
        {
            this.bwMode.release();
            this.bwMode = null;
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
        if (this.effectList != null)
        {
            this.effectList.release();
            this.effectList = null;
        }
        if (this.extList != null)
        {
            this.extList.release();
            this.extList = null;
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
        if (this.scene3d != null)
        {
            this.scene3d.release();
            this.scene3d = null;
        }
        if (this.solidFill != null)
        {
            this.solidFill.release();
            this.solidFill = null;
        }
        if (this.transform != null)
        {
            this.transform.release();
            this.transform = null;
        }
    }

    /**
     * bwMode is read before the children, using one holder that is released straight afterwards.
     * The loop then dispatches each child by its exact name; for example, an "xdr:solidFill" child
     * goes to SimpleRecord2.create and lands in solidFill. Names outside the eleven listed are
     * skipped, and a repeated name keeps the last one parsed.
     */
    public static ShapeProperties3 parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        ShapeProperties3 hswnew_Owner = new ShapeProperties3(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("bwMode", attrValue);
        hswnew_Owner.bwMode = attrValue.takeText();
        attrValue.release();
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = (XmlElement) CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:blipFill"))
            {
                hswnew_Owner.blipFill = BlipFillProperties2.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:effectDag"))
            {
                hswnew_Owner.effectDag = EffectDag.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:effectLst"))
            {
                hswnew_Owner.effectList = EffectListHandler.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:extLst"))
            {
                hswnew_Owner.extList = SoftEdgeEffect.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:gradFill"))
            {
                hswnew_Owner.gradFill = GradientFillProperties.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:grpFill"))
            {
                // A group fill child is stored like any other fill; nothing here looks up the
                // enclosing group's fill.
                hswnew_Owner.grpFill = PlaceholderBase.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:noFill"))
            {
                hswnew_Owner.noFill = EntryRecord3.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:pattFill"))
            {
                hswnew_Owner.pattFill = PatternFill2.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:scene3d"))
            {
                hswnew_Owner.scene3d = Scene3DElement.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:solidFill"))
            {
                hswnew_Owner.solidFill = SimpleRecord2.create(child, shapeContext);
            }
            else if (child.equalsString("xdr:xfrm"))
            {
                hswnew_Owner.transform = GroupChildXfrm.read(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
