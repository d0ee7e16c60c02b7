/*
 * Base for drawing anchors. It holds eight slots for the objects an anchor may contain, releases
 * each one in onReleased, and offers parseChildren to fill five of them from an element's
 * children. AnchorShape calls parseChildren for mc:AlternateContent content. parseChildren
 * recognises only the xdr:cxnSp, xdr:graphicFrame, xdr:grpSp, xdr:pic and xdr:sp tags, and its
 * flag picks between building from the element alone and parsing through rootNode. clientData,
 * contentPart and shapeFrame are not set by any code here.
 */
package formula;

class DrawingAnchorBase extends DrawingObjectBase
{
    /**
     * Public slots filled by subclasses or parseChildren; each stays null until a matching child
     * is parsed.
     */
    public ClientData clientData = null;
    public ContentPartRef contentPart = null;
    public ConnectorShape2 connector = null;
    public AnchorFrom shapeFrame = null;
    public GraphicFrame graphicFrame = null;
    public GroupShape2 groupShape = null;
    public Picture2 picture = null;
    public Shape3 textShape = null;

    public DrawingAnchorBase(XmlElement element)
    {
        super(element);
        this.clientData = null;
        this.contentPart = null;
        this.connector = null;
        this.shapeFrame = null;
        this.graphicFrame = null;
        this.groupShape = null;
        this.picture = null;
        this.textShape = null;
    }

    @Override
    public void onReleased()
    {
        // Each non-null slot is released and set to null, so a second call frees nothing.
        if (clientData != null)
        {
            clientData.release();
            clientData = null;
        }
        if (this.contentPart != null)
        {
            contentPart.release();
            contentPart = null;
        }
        if (this.connector != null)
        {
            connector.release();
            connector = null;
        }
        if (this.shapeFrame != null)
        {
            shapeFrame.release();
            shapeFrame = null;
        }
        if (this.graphicFrame != null)
        {
            graphicFrame.release();
            graphicFrame = null;
        }
        if (this.groupShape!= null)
        {
            groupShape.release();
            groupShape = null;
        }
        if (this.picture != null)
        {
            this.picture.release();
            this.picture = null;
        }
        if (this.textShape != null)
        {
            textShape.release();
            textShape = null;
        }
    }

    /**
     * Matches children by tag text and writes into this anchor's slots. A slot that is already
     * set, for example by parseAnchor before this call, is replaced by the new object. Tags
     * outside the five shape kinds, such as mc:Choice or mc:Fallback, are skipped.
     */
    public final void parseChildren(XmlElement element, ShapeContext rootNode, boolean flag)
    {
        ValueList children = element.children;
        int count = CurrencyData.listCount(children);

        for (int i = 0; i < count; i++) {
            XmlElement child = CurrencyData.getItemAt(children, i);
            if (((CharSpan) child).equalsString("xdr:cxnSp"))
            {
                // flag true builds the object from the element with its constructor and no
                // rootNode; false runs the static parse with rootNode.
                if (flag)
                {
                    this.connector = new ConnectorShape2(child);
                }
                else
                {
                    this.connector = ConnectorShape2.parse(child, rootNode);
                }
            }
            else if (((CharSpan) child).equalsString("xdr:graphicFrame"))
            {
                if (flag)
                {
                    this.graphicFrame = new GraphicFrame(child);
                }
                else
                {
                    this.graphicFrame = GraphicFrame.parse(child, rootNode);
                }
            }
            else if (((CharSpan) child).equalsString("xdr:grpSp"))
            {
                if (flag)
                {
                    this.groupShape = new GroupShape2(child);
                }
                else
                {
                    this.groupShape = GroupShape2.parse(child, rootNode);
                }
            }
            else if (((CharSpan) child).equalsString("xdr:pic"))
            {
                if (flag)
                {
                    this.picture = new Picture2(child);
                } 
                else
                {
                    this.picture = Picture2.parse(child, rootNode);
                }
            }
            else if (((CharSpan) child).equalsString("xdr:sp"))
            {
                if (flag)
                {
                    this.textShape = new Shape3(child);
                }
                else
                {
                    this.textShape = Shape3.parse(child, rootNode);
                }
            }
        }
    }
}
