/*
 * Reads a transform element: flip flags and rotation as text attributes, plus an extent from
 * xdr:ext and an offset from xdr:off. The attributes are stored as read, not turned into booleans
 * or numbers here. onReleased releases each field that is set and nulls it.
 */
package formula;

final class Transform
extends DrawingObjectBase {
    private StringValue flipH = null;
    private StringValue flipV = null;
    private StringValue rotation = null;
    private SimpleContainer extent = null;
    private SimpleContainer offset = null;

    private Transform(XmlElement xmlElement) {
        super(xmlElement);
        this.flipH = null;
        this.flipV = null;
        this.rotation = null;
        this.extent = null;
        this.offset = null;
    }

    @Override
    public final void onReleased() {
        if (this.flipH != null) {
            this.flipH.release();
            this.flipH = null;
        }
        if (this.flipV != null) {
            this.flipV.release();
            this.flipV = null;
        }
        if (this.rotation != null) {
            this.rotation.release();
            this.rotation = null;
        }
        if (this.extent != null) {
            this.extent.release();
            this.extent = null;
        }
        if (this.offset != null) {
            this.offset.release();
            this.offset = null;
        }
    }

    public static Transform parse(XmlElement xmlElement, ShapeContext shapeContext) {
        Transform transform = new Transform(xmlElement);
        // One holder serves the three attribute reads in turn and is released before the children
        // are walked.
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("flipH", valueHolder);
        transform.flipH = valueHolder.takeText();
        xmlElement.getAttributeValue("flipV", valueHolder);
        transform.flipV = valueHolder.takeText();
        xmlElement.getAttributeValue("rot", valueHolder);
        transform.rotation = valueHolder.takeText();
        valueHolder.release();
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // Children other than xdr:ext and xdr:off are skipped; an absent one leaves its field
        // null, and a repeated one replaces the earlier value. The extent and offset come from
        // different factories, PositionRecord2 and XYSeriesRecord.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlNodeNS.equalsString("xdr:ext")) {
                transform.extent = PositionRecord2.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (!xmlNodeNS.equalsString("xdr:off")) continue;
            transform.offset = XYSeriesRecord.create(xmlNodeNS, shapeContext);
        }
        return transform;
    }
}
