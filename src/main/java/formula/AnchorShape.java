/*
 * Builds a drawing anchor from an XML element by walking its children once and putting each
 * recognised child into a slot, either here (extent, position) or in the slots inherited from
 * DrawingAnchorBase. When flag is true the shape children are built with their one-argument
 * constructors. When flag is false they go through their static parse methods with rootNode. An
 * mc:AlternateContent child hands off to the inherited parseChildren. onReleased frees only the
 * two slots this class adds.
 */
package formula;

final class AnchorShape extends DrawingAnchorBase
{
    public ExtentSize extent = null;
    public Point2 position = null;

    /**
     * Private, so parseAnchor is the only way to get an instance; extent and position stay null
     * unless a matching child is seen.
     */
    private AnchorShape(XmlElement element)
    {
        super(element);
        this.extent = null;
        this.position = null;
    }

    @Override
    public final void onReleased()
    {
        // Each slot is released and then set to null, so a second call finds nothing left to free.
        if (extent != null)
        {
            extent.release();
            extent = null;
        }
        if (position != null)
        {
            position.release();
            position = null;
        }
    }

    public static AnchorShape parseAnchor(XmlElement element, ShapeContext rootNode, boolean flag)
    {
        AnchorShape anchor = new AnchorShape(element);
        ValueList children = element.children;
        int count = CurrencyData.listCount(children);

        // Children are matched by exact tag text in document order. Unknown tags are ignored, and
        // if a tag repeats, the later child replaces what the earlier one put in the slot.
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.getItemAt(children, i);
            if (child.equalsString("xdr:clientData"))
            {
                anchor.clientData = ClientData.parse(child);
            } 
            else if (child.equalsString("xdr:contentPart"))
            {
                anchor.contentPart = ContentPartRef.parse(child);
            }
            else if (child.equalsString("xdr:cxnSp"))
            {
                // flag chooses the build path the same way for all five shape kinds: true builds
                // from the element alone without rootNode, false parses through rootNode.
                if (flag)
                {
                    anchor.connector = new ConnectorShape2(child);
                }
                else
                {
                    anchor.connector = ConnectorShape2.parse(child, rootNode);
                }
            }
            else if (child.equalsString("xdr:ext"))
            {
                anchor.extent = ExtentSize.parse(child);
            }
            else if (child.equalsString("xdr:graphicFrame"))
            {
                if (flag)
                {
                    anchor.graphicFrame = new GraphicFrame(child);
                } 
                else
                {
                    anchor.graphicFrame = GraphicFrame.parse(child, rootNode);
                }
            }
            else if (child.equalsString("xdr:grpSp"))
            {
                if (flag)
                {
                    anchor.groupShape = new GroupShape2(child);
                }
                else
                {
                    anchor.groupShape = GroupShape2.parse(child, rootNode);
                }
            }
            else if (child.equalsString("xdr:pic"))
            {
                if (flag) {
                    anchor.picture = new Picture2(child);
                } else {
                    anchor.picture = Picture2.parse(child, rootNode);
                }
            }
            else if (child.equalsString("xdr:pos"))
            {
                anchor.position = Point2.parse(child);
            }
            else if (child.equalsString("xdr:sp"))
            {
                if (flag)
                {
                    anchor.textShape = new Shape3(child);
                } 
                else
                {
                    anchor.textShape = Shape3.parse(child, rootNode);
                }
            } 
            else if (child.equalsString("mc:AlternateContent"))
            {
                // The Fallback child is only checked for presence. parseChildren receives the
                // AlternateContent element itself and matches its direct children against the five
                // shape tags.
                XmlElement alternateElement = child.findChildNamed("mc:Fallback", 0);
                if (alternateElement != null)
                {
                    anchor.parseChildren(child, rootNode, flag);
                }
            }
        }

        return anchor;
    }
}
