/*
 * Parses a DrawingML text body into three parts: body properties through RotationRun.create, the
 * list style through BreakRun.create, and paragraphs through ParagraphGroup.create. onReleased
 * releases each part that was set and clears its field.
 */
package formula;

final class TextBody4 extends ValueElement2 {
    public RotationRun bodyProperties = null;
    /**
     * Private and not read anywhere else in this class, listStyle is held only so it is released
     * together with the body.
     */
    private BreakRun listStyle = null;
    public ParagraphGroup paragraphs = null;

    private TextBody4(XmlElement element) {
        super(element);
        this.bodyProperties = null;
        this.listStyle = null;
        this.paragraphs = null;
    }

    @Override
    public final void onReleased() {
        if (this.bodyProperties != null) {
            this.bodyProperties.release();
            this.bodyProperties = null;
        }
        if (this.listStyle != null) {
            this.listStyle.release();
            this.listStyle = null;
        }
        if (this.paragraphs != null) {
            this.paragraphs.release();
            this.paragraphs = null;
        }
    }

    /**
     * Only a:bodyPr, a:lstStyle and the first a:p are read. Any other child is skipped, with no
     * readComplex fallback.
     */
    public static TextBody4 create(XmlElement element, ShapeContext context) {
        TextBody4 body = new TextBody4(element);
        ValueList points = element.children;
        int count = CurrencyData.sizeOf(points);
        for (int i = 0; i < count; i++) {
            // Children are cast straight to XmlElement. Tags are matched exactly, including their
            // a: prefix, so tags from the c: chart namespace are not picked up here.
            XmlElement child = (XmlElement) CurrencyData.elementAt(points, i);
            if (child.equalsString("a:bodyPr")) {
                body.bodyProperties = RotationRun.create(child, context);
            } else if (child.equalsString("a:lstStyle")) {
                body.listStyle = BreakRun.create(child, context);
            } else if (child.equalsString("a:p") && body.paragraphs == null) {
                body.paragraphs = ParagraphGroup.create(child, context);
            }
        }
        return body;
    }
}
