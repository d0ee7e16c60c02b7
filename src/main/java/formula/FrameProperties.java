/*
 * Holds the frame attributes of a paragraph's w:framePr element. Each attribute is kept as a
 * StringValue, except anchorLock, which is a boolean, and each is released in onReleased.
 * parseFrame fills the fields from an existing element, using the qualifier value it gets from the
 * parent paragraph properties. ensureParagraphProperties instead creates the element under the
 * parent's own properties element when none is attached. The numeric getters convert the stored
 * text with toInt and fall back to a default when the attribute was absent; the other getters
 * return the stored StringValue itself.
 */
package formula;

final class FrameProperties extends ParagraphPropertiesBase {
    /**
     * The parent provides both the properties element that w:framePr is created under and the
     * qualifier used for attribute lookups.
     */
    private ParagraphProperties3 parent = null;
    private boolean anchorLock = false;
    private StringValue dropCap = null;
    private StringValue height = null;
    private StringValue hAnchor = null;
    private StringValue hRule = null;
    private StringValue hSpace = null;
    private StringValue lines = null;
    private StringValue vAnchor = null;
    private StringValue vSpace = null;
    private StringValue width = null;
    private StringValue wrap = null;
    private StringValue x = null;
    private StringValue xAlign = null;
    private StringValue y = null;
    private StringValue yAlign = null;

    public FrameProperties(ParagraphProperties3 parent) {
        this.parent = parent;
        this.anchorLock = false;
        this.dropCap = null;
        this.height = null;
        this.hAnchor = null;
        this.hRule = null;
        this.hSpace = null;
        this.lines = null;
        this.vAnchor = null;
        this.vSpace = null;
        this.width = null;
        this.wrap = null;
        this.x = null;
        this.xAlign = null;
        this.y = null;
        this.yAlign = null;
    }

    /**
     * Releases each StringValue field and sets it to null, so a second call finds nothing to
     * release. The parent is not released here.
     */
    @Override
    public final void onReleased() {
        if (this.dropCap != null) {
            this.dropCap.release();
            this.dropCap = null;
        }
        if (this.height != null) {
            this.height.release();
            this.height = null;
        }
        if (this.hAnchor != null) {
            this.hAnchor.release();
            this.hAnchor = null;
        }
        if (this.hRule != null) {
            this.hRule.release();
            this.hRule = null;
        }
        if (this.hSpace != null) {
            this.hSpace.release();
            this.hSpace = null;
        }
        if (this.lines != null) {
            this.lines.release();
            this.lines = null;
        }
        if (this.vAnchor != null) {
            this.vAnchor.release();
            this.vAnchor = null;
        }
        if (this.vSpace != null) {
            this.vSpace.release();
            this.vSpace = null;
        }
        if (this.width != null) {
            this.width.release();
            this.width = null;
        }
        if (this.wrap != null) {
            this.wrap.release();
            this.wrap = null;
        }
        if (this.x != null) {
            this.x.release();
            this.x = null;
        }
        if (this.xAlign != null) {
            this.xAlign.release();
            this.xAlign = null;
        }
        if (this.y != null) {
            this.y.release();
            this.y = null;
        }
        if (this.yAlign != null) {
            this.yAlign.release();
            this.yAlign = null;
        }
    }

    public final boolean isAnchorLocked() {
        return this.anchorLock;
    }

    public final StringValue getDropCap() {
        return this.dropCap;
    }

    /**
     * Returns 0 when the h attribute is absent. Otherwise the toInt result is narrowed to short,
     * so 40000 becomes -25536; the other short getters behave the same way.
     */
    public final short getHeight() {
        return this.height != null ? (short) this.height.toInt() : (short) 0;
    }

    public final StringValue getHAnchor() {
        return this.hAnchor;
    }

    public final StringValue getHRule() {
        return this.hRule;
    }

    public final short getHSpace() {
        return this.hSpace != null ? (short) this.hSpace.toInt() : (short) 0;
    }

    /**
     * Unlike the other numeric getters, this returns 1 when the attribute is missing, and it
     * returns the full int without narrowing.
     */
    public final int getLines() {
        return this.lines != null ? this.lines.toInt() : 1;
    }

    public final StringValue getVAnchor() {
        return this.vAnchor;
    }

    public final short getVSpace() {
        return this.vSpace != null ? (short) this.vSpace.toInt() : (short) 0;
    }

    /**
     * Stores the narrowed width in the holder only when a w attribute was read, and returns
     * whether it did. When it returns false the holder is left untouched, so the caller's own
     * default survives.
     */
    public final boolean applyWidth(ShortHolder shortHolder) {
        if (this.width == null) {
            return false;
        }
        shortHolder.value = (short) this.width.toInt();
        return true;
    }

    public final StringValue getWrap() {
        return this.wrap;
    }

    public final short getX() {
        return this.x != null ? (short) this.x.toInt() : (short) 0;
    }

    public final StringValue getXAlign() {
        return this.xAlign;
    }

    public final short getY() {
        return this.y != null ? (short) this.y.toInt() : (short) 0;
    }

    public final StringValue getYAlign() {
        return this.yAlign;
    }

    /**
     * Creates w:framePr lazily. The parent's properties element must exist before a child can be
     * added to it, so it is ensured first. Later calls reuse the stored element.
     */
    @Override
    public final void ensureParagraphProperties() {
        if (this.paragraphProperties == null) {
            this.parent.ensureParagraphProperties();
            this.paragraphProperties = this.parent.paragraphProperties.addChildNamed("w:framePr", false);
        }
    }

    /**
     * Delegates to the parent, so the frame looks up attributes with the same qualifier as its
     * paragraph.
     */
    @Override
    public final StringValue getValue() {
        return this.parent.getValue();
    }

    /**
     * Reuses one ValueHolder for every lookup and takes the text out right after each one, so each
     * field receives its own attribute. The holder is released at the end.
     */
    public final void parseFrame(XmlElement XmlElement) {
        ValueHolder valueHolder = new ValueHolder();
        StringValue value = this.parent.getValue();
        // anchorLock is looked up by its full prefixed name and defaults to false; the other
        // attributes are looked up through the parent's qualifier.
        this.anchorLock = XmlElement.getBooleanAttribute("w:anchorLock", false);
        XmlElement.getQualifiedAttributeValue(value, "dropCap", valueHolder);
        this.dropCap = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "h", valueHolder);
        this.height = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "hAnchor", valueHolder);
        this.hAnchor = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "hRule", valueHolder);
        this.hRule = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "hSpace", valueHolder);
        this.hSpace = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "lines", valueHolder);
        this.lines = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "vAnchor", valueHolder);
        this.vAnchor = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "vSpace", valueHolder);
        this.vSpace = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "w", valueHolder);
        this.width = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "wrap", valueHolder);
        this.wrap = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "x", valueHolder);
        this.x = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "xAlign", valueHolder);
        this.xAlign = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "y", valueHolder);
        this.y = valueHolder.takeText();
        XmlElement.getQualifiedAttributeValue(value, "yAlign", valueHolder);
        this.yAlign = valueHolder.takeText();
        // Storing the parsed element means a later ensureParagraphProperties call will not create
        // a second w:framePr.
        this.paragraphProperties = XmlElement;
        valueHolder.release();
    }
}
