/*
 * Represents a shape element of a drawing: four text attributes, fLocksText, fPublished, macro and
 * textlink, and four optional parts built from the matching children: non-visual properties, shape
 * properties, style and text body. parse reads the attributes first and then the children. The
 * public constructor alone leaves every field null, and TwoCellAnchor uses it for an unread shape
 * when its flag is set. onReleased releases each field that is set and nulls it.
 */
package formula;

final class Shape3
extends DrawingObjectBase {
    private StringValue locksText = null;
    private StringValue published = null;
    private StringValue macro = null;
    private StringValue textLink = null;
    private NonVisualShapeContainer nonVisualShapeProps = null;
    private ShapeProperties4 shapeProps = null;
    private ShapeStyle3 style = null;
    /**
     * Null when the shape has no txBody child.
     */
    private TextBody2 textBody = null;

    public Shape3(XmlElement xmlElement) {
        super(xmlElement);
        this.locksText = null;
        this.published = null;
        this.macro = null;
        this.textLink = null;
        this.nonVisualShapeProps = null;
        this.shapeProps = null;
        this.style = null;
        this.textBody = null;
    }

    @Override
    public final void onReleased() {
        if (this.locksText != null) {
            this.locksText.release();
            this.locksText = null;
        }
        if (this.published != null) {
            this.published.release();
            this.published = null;
        }
        if (this.macro != null) {
            this.macro.release();
            this.macro = null;
        }
        if (this.textLink != null) {
            this.textLink.release();
            this.textLink = null;
        }
        if (this.nonVisualShapeProps != null) {
            this.nonVisualShapeProps.release();
            this.nonVisualShapeProps = null;
        }
        if (this.shapeProps != null) {
            this.shapeProps.release();
            this.shapeProps = null;
        }
        if (this.style != null) {
            this.style.release();
            this.style = null;
        }
        if (this.textBody != null) {
            this.textBody.release();
            this.textBody = null;
        }
    }

    public static Shape3 parse(XmlElement xmlElement, ShapeContext shapeContext) {
        Shape3 shape3 = new Shape3(xmlElement);
        // A single holder is reused for all four attribute reads and released once every text has
        // been taken; note that the link attribute is read under the lowercase name textlink.
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("fLocksText", valueHolder);
        shape3.locksText = valueHolder.takeText();
        xmlElement.getAttributeValue("fPublished", valueHolder);
        shape3.published = valueHolder.takeText();
        xmlElement.getAttributeValue("macro", valueHolder);
        shape3.macro = valueHolder.takeText();
        xmlElement.getAttributeValue("textlink", valueHolder);
        shape3.textLink = valueHolder.takeText();
        valueHolder.release();
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // Children are handled in document order; unknown names are skipped, and a repeated name
        // makes the later child replace the field. The text body goes to TextBody2, which keeps
        // its paragraphs as an ordered list.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlNodeNS.equalsString("xdr:nvSpPr")) {
                shape3.nonVisualShapeProps = NonVisualShapeContainer.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:spPr")) {
                shape3.shapeProps = ShapeProperties4.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:style")) {
                shape3.style = ShapeStyle3.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (!xmlNodeNS.equalsString("xdr:txBody")) continue;
            shape3.textBody = TextBody2.parse(xmlNodeNS, shapeContext);
        }
        return shape3;
    }
}
