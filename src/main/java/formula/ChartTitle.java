/*
 * Parses a chart title element into extension list, manual layout, overlay flag, shape properties,
 * text and text properties. create walks the children once and stores each recognised tag in its
 * field, sending anything else to the inherited readComplex. onReleased releases whichever fields
 * were set and nulls them, so a second call does nothing.
 */
package formula;

final class ChartTitle extends ValueElement2 {
    private ExtensionList2 extensions = null;
    public ManualLayout layout = null;
    public ScaleOrientationFlag overlay = null;
    public ShapeProperties7 shapeProperties = null;
    public SeriesText text = null;
    public TextBody4 textProperties = null;

    private ChartTitle(XmlElement element) {
        super(element);
        this.extensions = null;
        this.layout = null;
        this.overlay = null;
        this.shapeProperties = null;
        this.text = null;
        this.textProperties = null;
    }

    @Override
    public final void onReleased() {
        if (this.extensions != null) {
            this.extensions.release();
            this.extensions = null;
        }
        if (this.layout != null) {
            this.layout.release();
            this.layout = null;
        }
        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }
        if (this.shapeProperties != null) {
            this.shapeProperties.release();
            this.shapeProperties = null;
        }
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
        if (this.textProperties != null) {
            this.textProperties.release();
            this.textProperties = null;
        }
    }

    public static ChartTitle create(XmlElement element, ShapeContext context) {
        ChartTitle title = new ChartTitle(element);
        ValueList points = element.children;
        int count = CurrencyData.sizeOf(points);
        // Children are handled in document order. When a tag appears more than once, the later
        // parse replaces the field.
        for (int i = 0; i < count; i++) {
            XmlElement child = CurrencyData.elementAt(points, i);
            if (((CharSpan) child).equalsString("c:extLst")) {
                title.extensions = ExtensionList2.parse(child, context);
            } else if (((CharSpan) child).equalsString("c:layout")) {
                title.layout = ManualLayout.parse(child, context);
            } else if (((CharSpan) child).equalsString("c:overlay")) {
                // Unlike the nested parts beside it, the overlay flag is read from the child alone
                // through ScaleOrientationFlag.parseVal, with no context.
                title.overlay = ScaleOrientationFlag.parseVal(child);
            } else if (((CharSpan) child).equalsString("c:spPr")) {
                title.shapeProperties = ShapeProperties7.parse(child, context);
            } else if (((CharSpan) child).equalsString("c:tx")) {
                title.text = SeriesText.parse(child, context);
            } else if (((CharSpan) child).equalsString("c:txPr")) {
                // c:txPr is built through TextBody4.create, which reads only the body properties,
                // the list style and the first paragraph.
                title.textProperties = TextBody4.create(child, context);
            } else {
                title.readComplex(child, context);
            }
        }
        return title;
    }
}
