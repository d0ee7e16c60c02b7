package formula;

/**
 * References kept in an element of a worksheet part: in one of its attributes (a cell, or a
 * space-separated range list such as sqref) or in its text (a formula). applyShift carries a
 * structural edit of the sheet into that text.
 */
public final class SqrefElement extends DocumentLayoutHelper {
    private final XmlElement node;
    private final String attribute;
    private final boolean rangeList;

    /** References in the element's text, read as a formula. */
    public SqrefElement(XmlElement node) {
        this(node, null, false);
    }

    public SqrefElement(XmlElement node, StringValue attribute) {
        this(node, attribute, false);
    }

    public SqrefElement(XmlElement node, StringValue attribute, boolean rangeList) {
        this.node = node;
        this.attribute = attribute != null ? attribute.toString() : null;
        this.rangeList = rangeList;
    }

    public final XmlElement getNode() {
        return this.node;
    }

    /**
     * Applies the edit (see FormulaSegments.replaceMatching) and writes a changed text back.
     * Answers whether a valid reference is left, or true when the text holds none.
     */
    public final boolean applyShift(int left, int top, int right, int bottom, int colDelta, int rowDelta,
                                    boolean includeUnqualified, StringValue qualifier) {
        StringValue text = this.attribute != null ? this.node.getAttributeString(this.attribute) : this.node.getText(false);
        if (text == null) return true;
        FormulaSegments segments = new FormulaSegments(text, this.rangeList);
        boolean hadReferences = segments.getSegmentCount() > 0;
        if (segments.replaceMatching(left, top, right, bottom, colDelta, rowDelta, includeUnqualified, qualifier)) {
            if (this.attribute != null) {
                this.node.setNamedAttribute(this.attribute, segments.formula);
            } else {
                this.node.setTextValue(segments.formula);
            }
        }
        boolean remains = !hadReferences;
        for (int i = 0; i < segments.getSegmentCount(); i++) {
            if (segments.getSegment(i).valid) remains = true;
        }
        segments.release();
        return remains;
    }

    /** Drops the attribute (or the text) that held the references. */
    public final void removeRef() {
        if (this.attribute != null) {
            this.node.removeAttributeNamed(this.attribute);
        } else {
            this.node.setTextValue(new StringValue(""));
        }
    }
}
