/*
 * Builds a data point from one element by walking its attributes and then its children directly,
 * without parseAll, so names not listed here are skipped and never reach ShapeOptionReader's
 * handlers. Three attributes become strings, and the extension list, presentation set, shape
 * properties and text body become parsed sub-objects. modelId and prSet are public fields.
 * onReleased releases every field and sets it to null.
 */
package formula;

final class DataPoint2 extends ShapeOptionReader {
    private StringValue cxnId;
    public StringValue modelId;
    private StringValue type;
    private ExtensionList3 extLst;
    public PresentationPoint prSet;
    private ShapeProperties8 spPr;
    private TextBody5 text;

    private DataPoint2(XmlElement element) {
        super(element);
        this.cxnId = null;
        this.modelId = null;
        this.type = null;
        this.extLst = null;
        this.prSet = null;
        this.spPr = null;
        this.text = null;
    }

    @Override
    public final void onReleased() {
        if (this.cxnId != null) {
            this.cxnId.release();
            this.cxnId = null;
        }
        if (this.modelId != null) {
            this.modelId.release();
            this.modelId = null;
        }
        if (this.type != null) {
            this.type.release();
            this.type = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.prSet != null) {
            this.prSet.release();
            this.prSet = null;
        }
        if (this.spPr != null) {
            this.spPr.release();
            this.spPr = null;
        }
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
    }

    /**
     * Attributes are read before children, and when a name repeats, the field keeps the last
     * match. Of the four children, extLst and t are parsed without the context, while prSet and
     * spPr receive it.
     */
    public static DataPoint2 parse(XmlElement scope, ShapeContext holder) {
        DataPoint2 element = new DataPoint2(scope);
        ValueList attrs = scope.attributes;
        int attrCount = CurrencyData.sizeOf(attrs);
        for (int index = 0; index < attrCount; index++) {
            LiteralValue attr = CurrencyData.getItem(attrs, index);
            if (attr.isNamed("cxnId")) {
                element.cxnId = attr.unquoted(true);
            } else if (attr.isNamed("modelId")) {
                element.modelId = attr.unquoted(true);
            } else if (attr.isNamed("type")) {
                element.type = attr.unquoted(true);
            }
        }
        // A child whose name matches none of the four tags falls through every branch and is
        // dropped.
        ValueList children = scope.children;
        int childCount = CurrencyData.sizeOf(children);
        for (int index = 0; index < childCount; index++) {
            XmlElement child = CurrencyData.getItem(children, index);
            if (child.equalsString("dgm:extLst")) {
                element.extLst = ExtensionList3.parse(child);
            } else if (child.equalsString("dgm:prSet")) {
                element.prSet = PresentationPoint.parse(child, holder);
            } else if (child.equalsString("dgm:spPr")) {
                element.spPr = ShapeProperties8.parse(child, holder);
            } else if (child.equalsString("dgm:t")) {
                element.text = TextBody5.parse(child);
            }
        }
        return element;
    }
}
