/*
 * Parses an anchor that spans from one cell position to another. It reads the editAs attribute,
 * keeps the end position in to, and stores the start frame and any anchored content found among
 * its children in inherited fields. The flag passed to parse chooses whether shape children are
 * fully parsed with the context or only wrapped through their constructors; DrawingAnchors calls
 * parse with the flag true. onReleased releases editAs and to and nulls them.
 */
package formula;

final class TwoCellAnchor
extends DrawingAnchorBase {
    public StringValue editAs = null;
    public CellPosition to = null;

    private TwoCellAnchor(XmlElement xmlElement) {
        super(xmlElement);
        this.editAs = null;
        this.to = null;
    }

    @Override
    public final void onReleased() {
        if (this.editAs != null) {
            this.editAs.release();
            this.editAs = null;
        }
        if (this.to != null) {
            this.to.release();
            this.to = null;
        }
    }

    /**
     * When bl is true, connector, graphic frame, group, picture and shape children are built by
     * their constructors alone, and Picture2 and Shape3 then hold only their element with every
     * field null. When bl is false, each is parsed with the given context.
     */
    public static TwoCellAnchor parse(XmlElement xmlElement, ShapeContext shapeContext, boolean bl) {
        TwoCellAnchor twoCellAnchor = new TwoCellAnchor(xmlElement);
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("editAs", valueHolder);
        twoCellAnchor.editAs = valueHolder.takeText();
        valueHolder.release();
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // Children are handled in document order; unknown names are skipped, and a repeated name
        // replaces the field set by the earlier child.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlNodeNS.equalsString("xdr:clientData")) {
                twoCellAnchor.clientData = ClientData.parse(xmlNodeNS);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:contentPart")) {
                twoCellAnchor.contentPart = ContentPartRef.parse(xmlNodeNS);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:cxnSp")) {
                if (bl) {
                    twoCellAnchor.connector = new ConnectorShape2(xmlNodeNS);
                    continue;
                }
                twoCellAnchor.connector = ConnectorShape2.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:from")) {
                twoCellAnchor.shapeFrame = AnchorFrom.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:graphicFrame")) {
                if (bl) {
                    twoCellAnchor.graphicFrame = new GraphicFrame(xmlNodeNS);
                    continue;
                }
                twoCellAnchor.graphicFrame = GraphicFrame.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:grpSp")) {
                if (bl) {
                    twoCellAnchor.groupShape = new GroupShape2(xmlNodeNS);
                    continue;
                }
                twoCellAnchor.groupShape = GroupShape2.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:pic")) {
                if (bl) {
                    twoCellAnchor.picture = new Picture2(xmlNodeNS);
                    continue;
                }
                twoCellAnchor.picture = Picture2.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:sp")) {
                if (bl) {
                    twoCellAnchor.textShape = new Shape3(xmlNodeNS);
                    continue;
                }
                twoCellAnchor.textShape = Shape3.parse(xmlNodeNS, shapeContext);
                continue;
            }
            // The end position is a CellPosition with optional column, column offset, row and row
            // offset parts.
            if (xmlNodeNS.equalsString("xdr:to")) {
                twoCellAnchor.to = CellPosition.parse(xmlNodeNS, shapeContext);
                continue;
            }
            // Unlike DrawingAnchors, which reads mc:Choice, this reads the mc:Fallback child and
            // hands it to the inherited parseChildren with the same context and flag; when there
            // is no fallback, nothing is added.
            if (!xmlNodeNS.equalsString("mc:AlternateContent")) continue;
            XmlElement xmlElement2 = xmlNodeNS.findChildNamed("mc:Fallback", 0);
            if (xmlElement2 == null) continue;
            twoCellAnchor.parseChildren(xmlElement2, shapeContext, bl);
        }
        return twoCellAnchor;
    }
}
