/*
 * Represents a group of drawing objects: group properties, non-visual group properties, and nested
 * connector, frame, group, picture and shape children. parse walks the children and parses nested
 * groups recursively, so the whole tree below the group is built at once, with no deferral at
 * inner levels. Each kind of child has a single field, so only one child per kind is kept.
 */
package formula;

final class GroupShape2 extends DrawingObjectBase
{
    private ConnectorShape2 connector;
    private GraphicFrame frame;
    private GroupShape2 group;
    private ShapeProperties3 groupProps;
    private NonVisualGroupProps nonVisualGroupProps;
    private Picture2 picture;
    private Shape3 shape;

    /**
     * Public so that the anchor can wrap the node without parsing when deferring; all seven fields
     * then stay null.
     */
    public GroupShape2(XmlElement xmlNode)
    {
        super(xmlNode);
        this.connector = null;
        this.frame = null;
        this.group = null;
        this.groupProps = null;
        this.nonVisualGroupProps = null;
        this.picture = null;
        this.shape = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.connector != null)
        {
            this.connector.release();
            this.connector = null;
        }
        if (this.frame != null)
        {
            this.frame.release();
            this.frame = null;
        }
        if (this.group != null)
        {
            this.group.release();
            this.group = null;
        }
        if (this.groupProps != null)
        {
            this.groupProps.release();
            this.groupProps = null;
        }
        if (this.nonVisualGroupProps != null)
        {
            this.nonVisualGroupProps.release();
            this.nonVisualGroupProps = null;
        }
        if (this.picture != null)
        {
            this.picture.release();
            this.picture = null;
        }
        if (this.shape != null)
        {
            this.shape.release();
            this.shape = null;
        }
    }

    /**
     * Children are parsed in document order. For example, when a group holds three "xdr:sp"
     * children, each is parsed in turn and the shape field ends up holding the third, since each
     * assignment replaces the previous one.
     */
    public static GroupShape2 parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        GroupShape2 hswnew_Owner = new GroupShape2(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:cxnSp"))
            {
                hswnew_Owner.connector = ConnectorShape2.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:graphicFrame"))
            {
                hswnew_Owner.frame = GraphicFrame.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:grpSp"))
            {
                // Nested groups are parsed recursively
                hswnew_Owner.group = parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:grpSpPr"))
            {
                // "xdr:grpSpPr" maps to ShapeProperties3, which holds the group's fills, effects
                // and transform.
                hswnew_Owner.groupProps = ShapeProperties3.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:nvGrpSpPr"))
            {
                hswnew_Owner.nonVisualGroupProps = NonVisualGroupProps.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:pic"))
            {
                hswnew_Owner.picture = Picture2.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:sp"))
            {
                hswnew_Owner.shape = Shape3.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
