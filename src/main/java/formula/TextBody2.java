/*
 * Parses a text body element into optional body properties, an optional list style and the list of
 * its paragraphs. The paragraph list is created in the constructor, so a body with no a:p children
 * ends with an empty list, not null. onReleased releases the two optional parts first, then clears
 * the list before releasing it.
 */
package formula;

final class TextBody2
extends DrawingObjectBase {
    private SimpleContainer bodyProps = null;
    private SimpleContainer listStyle = null;
    private ValueList paragraphs = null;

    private TextBody2(XmlElement xmlElement) {
        super(xmlElement);
        this.bodyProps = null;
        this.listStyle = null;
        this.paragraphs = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.bodyProps != null) {
            this.bodyProps.release();
            this.bodyProps = null;
        }
        if (this.listStyle != null) {
            this.listStyle.release();
            this.listStyle = null;
        }
        CurrencyData.clear(this.paragraphs);
        if (this.paragraphs != null) {
            this.paragraphs.release();
            this.paragraphs = null;
        }
    }

    public static TextBody2 parse(XmlElement xmlElement, ShapeContext shapeContext) {
        TextBody2 textBody2 = new TextBody2(xmlElement);
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // Paragraphs are appended in document order, one ParagraphGroup per a:p child, while a
        // repeated bodyPr or lstStyle replaces the earlier value; other children are skipped.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlElement2 = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlElement2.equalsString("a:bodyPr")) {
                textBody2.bodyProps = RotationRun.create(xmlElement2, shapeContext);
                continue;
            }
            if (xmlElement2.equalsString("a:lstStyle")) {
                textBody2.listStyle = BreakRun.create(xmlElement2, shapeContext);
                continue;
            }
            if (!xmlElement2.equalsString("a:p")) continue;
            ParagraphGroup paragraphGroup = ParagraphGroup.create(xmlElement2, shapeContext);
            CurrencyData.addItem(textBody2.paragraphs, paragraphGroup, false);
        }
        return textBody2;
    }
}
