/*
 * Turns a drawing anchor element into an object whose parts come from its children: client data, a
 * content part, the "from" frame, an extent, and one each of connector, graphic frame, group,
 * picture and shape. The caller's deferSubObjects flag chooses whether the drawable children are
 * fully parsed or only wrapped around their XML node for later parsing. Most of the fields live in
 * the base class; this class owns only ext, and its onReleased releases only that field.
 */
package formula;

final class AnchorObject extends DrawingAnchorBase
{
    /**
     * Size of the anchor, read from an "xdr:ext" child; it stays null when no such child is
     * present.
     */
    public ExtentSize ext = null;

    private AnchorObject(XmlElement xmlNode)
    {
        super(xmlNode);
        this.ext = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.ext != null)
        {
            this.ext.release();
            this.ext = null;
        }
    }

    /**
     * Scans children in order: each recognised name fills its field, unrecognised names are
     * skipped, and a repeated name overwrites the earlier result. deferSubObjects affects only the
     * five drawable kinds; client data, content part, ext and from are always parsed in full.
     */
    public static AnchorObject parse(XmlElement xmlNode, ShapeContext shapeContext, boolean deferSubObjects)
    {
        AnchorObject hswnew_Owner = new AnchorObject(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = (XmlElement) CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:clientData"))
            {
                hswnew_Owner.clientData = ClientData.parse(child);
            }
            else if (child.equalsString("xdr:contentPart"))
            {
                hswnew_Owner.contentPart = ContentPartRef.parse(child);
            }
            else if (child.equalsString("xdr:cxnSp"))
            {
                // When deferring, the object only wraps the node without parsing its contents
                if (deferSubObjects) {
                    hswnew_Owner.connector = new ConnectorShape2(child);
                } else {
                    hswnew_Owner.connector = ConnectorShape2.parse(child, shapeContext);
                }
            }
            else if (child.equalsString("xdr:ext"))
            {
                hswnew_Owner.ext = ExtentSize.parse(child);
            }
            else if (child.equalsString("xdr:from"))
            {
                hswnew_Owner.shapeFrame = AnchorFrom.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:graphicFrame"))
            {
                if (deferSubObjects) {
                    hswnew_Owner.graphicFrame = new GraphicFrame(child);
                } else {
                    hswnew_Owner.graphicFrame = GraphicFrame.parse(child, shapeContext);
                }
            }
            else if (child.equalsString("xdr:grpSp"))
            {
                if (deferSubObjects) {
                    hswnew_Owner.groupShape = new GroupShape2(child);
                } else {
                    hswnew_Owner.groupShape = GroupShape2.parse(child, shapeContext);
                }
            }
            else if (child.equalsString("xdr:pic"))
            {
                if (deferSubObjects) {
                    hswnew_Owner.picture = new Picture2(child);
                } else {
                    hswnew_Owner.picture = Picture2.parse(child, shapeContext);
                }
            }
            else if (child.equalsString("xdr:sp"))
            {
                if (deferSubObjects) {
                    hswnew_Owner.textShape = new Shape3(child);
                } else {
                    hswnew_Owner.textShape = Shape3.parse(child, shapeContext);
                }
            }
            // Alternate content is only handled when it carries an mc:Fallback child
            else if (child.equalsString("mc:AlternateContent") && child.findChildNamed("mc:Fallback", 0) != null)
            {
                hswnew_Owner.parseChildren(child, shapeContext, deferSubObjects);
            }
        }
        return hswnew_Owner;
    }
}
