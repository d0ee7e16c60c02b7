/*
 * Root shape handler for a WordDocument: it supplies the document as the text source, its settings
 * part as the shape reference and "/word" as the default name. It falls back to the document's
 * relationships when the inherited lookup finds none, and it has no parent node. Style application
 * and shape drawing go straight to XmlUtils, and prepare hands the text body to ShapeConverter
 * with a scale read from the element.
 */
package formula;

final class DocumentRoot extends ShapeHandler {

    private WordDocument sourcePart = null;

    public DocumentRoot(WordDocument document) {
        sourcePart = document;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final OpcPackage getTextSource() {
        return sourcePart;
    }

    @Override
    public final RelationshipsPart resolveValue() {
        RelationshipsPart rels = super.resolveValue();
        if (rels == null) {
            // Only reached when the inherited lookup gives null; the document's relationships are
            // retained before being handed out, and a document without them still yields null.
            rels = (RelationshipsPart)(sourcePart.documentRels == null ? null : sourcePart.documentRels.retain());
        }
        return rels;
    }

    @Override
    public final StringValue defaultHandle() {
        return new StringValue("/word");
    }

    @Override
    public final StringValue getNameHandle() {
        StringValue name = super.getNameHandle();
        // An empty inherited name is replaced by a fresh "/word" copy, the same text defaultHandle
        // returns.
        if (CurrencyData.isLengthZero(name)) {
            TriBool invalidBool = TriBool._invalid_bool;
            name = CurrencyData.copyStringOrDefault("/word", false);
        }
        return name;
    }

    @Override
    public final void applyStyle(XmlElement element, TextBoxInfo info, ValueHolder holder) {
        XmlUtils.applyStyle(element, holder);
    }

    @Override
    public final void draw(Shape2 shape, XmlElement element, TextBoxInfo info, Rect2 rect) {
        XmlUtils.applyShapeStyle(shape, element, rect);
    }

    @Override
    public final XmlElement getParentNode() {
        return null;
    }

    @Override
    public final XmlDeclaration getShapeRef() {
        return sourcePart.getSettingsPart();
    }

    @Override
    public final double getDefaultScale(XmlElement element, TextBoxInfo info) {
        // readPair fills a pair of accumulators. The scale is the first one, so 1.0 is what
        // remains if readPair leaves it unset, while getDefaultOffset reads the second one with
        // its default of 0.0.
        Accumulator first = new Accumulator(1.0);
        XmlUtils.readPair(element, first, new Accumulator(0.0));
        return first.total;

    }

    @Override
    public final double getDefaultOffset(XmlElement element, TextBoxInfo info) {
        Accumulator second = new Accumulator(1.0);
        Accumulator defaultOffset = new Accumulator(0.0);
        XmlUtils.readPair(element, second, defaultOffset);
        return defaultOffset.total;

    }

    @Override
    public final void prepare(ListParagraph paragraph, TextBoxInfo info, XmlElement element, XmlElement element2, XmlElement element3) {
        info.getPlaceholder();
        // Only the scale reaches ShapeConverter; the offset is computed but its result is dropped.
        double scale = getDefaultScale(element, info);
        getDefaultOffset(element, info);
        ShapeConverter.convertTextBody(paragraph, sourcePart, element, element2, element3, scale);
    }

    @Override
    public final void drawOutline(Shape2 shape, XmlElement element) {
    }

}
