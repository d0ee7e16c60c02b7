/*
 * Collects the anchors of a drawing part into one list, in document order. The list is created
 * empty in the constructor, so a drawing with no anchors yields an empty list rather than null;
 * onReleased clears the list and then releases it. parse accepts the three anchor element kinds
 * either directly or wrapped in markup-compatibility content, and builds each anchor with a null
 * context and the flag true.
 */
package formula;

final class DrawingAnchors
extends DrawingObjectBase {
    public ValueList anchors = null;

    private DrawingAnchors(XmlElement xmlElement) {
        super(xmlElement);
        this.anchors = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clear(this.anchors);
        if (this.anchors != null) {
            this.anchors.release();
            this.anchors = null;
        }
    }

    public static DrawingAnchors parse(XmlElement xmlElement, ShapeContext shapeContext, boolean bl) {
        DrawingAnchors drawingAnchors = new DrawingAnchors(xmlElement);
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = CurrencyData.getAt(valueList, i);
            if (((CharSpan)xmlNodeNS).equalsString("xdr:absoluteAnchor")) {
                AnchorShape anchorShape = AnchorShape.parseAnchor(xmlNodeNS, null, true);
                CurrencyData.addItem(drawingAnchors.anchors, anchorShape, false);
                continue;
            }
            if (((CharSpan)xmlNodeNS).equalsString("xdr:oneCellAnchor")) {
                AnchorObject anchorObject = AnchorObject.parse(xmlNodeNS, null, true);
                CurrencyData.addItem(drawingAnchors.anchors, anchorObject, false);
                continue;
            }
            if (((CharSpan)xmlNodeNS).equalsString("xdr:twoCellAnchor")) {
                // With the flag true, TwoCellAnchor.parse creates its shape children, such as
                // Picture2 and Shape3, through their constructors alone, so their attributes and
                // children are left unread.
                TwoCellAnchor twoCellAnchor = TwoCellAnchor.parse(xmlNodeNS, null, true);
                CurrencyData.addItem(drawingAnchors.anchors, twoCellAnchor, false);
                continue;
            }
            // For mc:AlternateContent only the mc:Choice child returned by findChildNamed is used,
            // and within it only the first child; mc:Fallback is not looked at here, and if either
            // lookup returns null the element adds nothing.
            if (!((CharSpan)xmlNodeNS).equalsString("mc:AlternateContent")) continue;
            XmlElement xmlElement2 = xmlNodeNS.findChildNamed("mc:Choice", 0);
            if (xmlElement2 == null) continue;
            XmlElement xmlElement3 = xmlElement2.getChild(0);
            if (xmlElement3 == null) continue;
            if (((CharSpan)xmlElement3).equalsString("xdr:absoluteAnchor")) {
                AnchorShape anchorShape = AnchorShape.parseAnchor(xmlElement3, null, true);
                CurrencyData.addItem(drawingAnchors.anchors, anchorShape, false);
                continue;
            }
            if (((CharSpan)xmlElement3).equalsString("xdr:oneCellAnchor")) {
                AnchorObject anchorObject = AnchorObject.parse(xmlElement3, null, true);
                CurrencyData.addItem(drawingAnchors.anchors, anchorObject, false);
                continue;
            }
            if (!((CharSpan)xmlElement3).equalsString("xdr:twoCellAnchor")) continue;
            TwoCellAnchor twoCellAnchor = TwoCellAnchor.parse(xmlElement3, null, true);
            CurrencyData.addItem(drawingAnchors.anchors, twoCellAnchor, false);
        }
        return drawingAnchors;
    }
}
