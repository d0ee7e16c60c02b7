package formula;

/**
 * Parsed animate-color element that keeps its useA attribute and its a:clrFrom and a:clrTo
 * children.
 */
final class AnimateColorElement extends ShapeOptionReader {
    private StringValue colorA = null;
    private ListItemFactory clrFrom = null;
    private ComposedTransition clrTo = null;

    private AnimateColorElement(XmlElement paramXmlElement) {
        super(paramXmlElement);
    }

    @Override
    public final void onReleased() {
        // Each part is released once and then nulled, so a repeated release does nothing.
        if (this.colorA != null) {
            this.colorA.release();
            this.colorA = null;
        }
        if (this.clrFrom != null) {
            this.clrFrom.release();
            this.clrFrom = null;
        }
        if (this.clrTo != null) {
            this.clrTo.release();
            this.clrTo = null;
        }
    }

    /**
     * Parsing happens inside create, so callers get a fully read element.
     */
    public static AnimateColorElement create(XmlElement paramXmlElement, ShapeContext paramParseContext) {
        AnimateColorElement element = new AnimateColorElement(paramXmlElement);
        element.parse(paramParseContext);
        return element;
    }

    @Override
    public final boolean readOption(LiteralValue paramXmlAttribute, ShapeContext paramParseContext) {
        boolean bool = true;
        // Only useA is handled here. Other attributes go to the parent, whose result is returned.
        if (paramXmlAttribute.equalsString("useA")) {
            this.colorA = paramXmlAttribute.unquoted(true);
        } else {
            bool = super.readOption(paramXmlAttribute, paramParseContext);
        }
        return bool;
    }

    @Override
    public final boolean readComplex(XmlElement paramXmlElement, ShapeContext paramParseContext) {
        boolean bool = true;
        // Unknown child elements fall through to the parent parser.
        if (((CharSpan) paramXmlElement).equalsString("a:clrFrom")) {
            this.clrFrom = ListItemFactory.create(paramXmlElement, paramParseContext);
        } else if (((CharSpan) paramXmlElement).equalsString("a:clrTo")) {
            this.clrTo = ComposedTransition.create(paramXmlElement, paramParseContext);
        } else {
            bool = super.readComplex(paramXmlElement, paramParseContext);
        }
        return bool;
    }
}
