/*
 * Parses an animate-color XML element. The useA attribute and the a:clrFrom and a:clrTo children
 * are kept here, and anything else goes to the parent reader. onReleased frees each parsed part
 * and clears it.
 */
package formula;

final class AnimateColorElement extends ShapeOptionReader {
    private StringValue useAlpha = null;
    private ListItemFactory clrFrom = null;
    private ComposedTransition clrTo = null;

    private AnimateColorElement(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
        // Each field is released and then nulled, so a second call does nothing.
        if (this.useAlpha != null) {
            this.useAlpha.release();
            this.useAlpha = null;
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
     * The only way to build one, since the constructor is private; the element is parsed before it
     * is returned.
     */
    public static AnimateColorElement create(XmlElement xmlElement, ShapeContext context) {
        AnimateColorElement element = new AnimateColorElement(xmlElement);
        element.parse(context);
        return element;
    }

    @Override
    public final boolean readOption(LiteralValue attribute, ShapeContext context) {
        // Returns true when this class consumes the attribute, otherwise whatever the parent
        // reader reports.
        boolean handled = true;
        if (attribute.equalsString("useA")) {
            this.useAlpha = attribute.unquoted(true);
        } else {
            handled = super.readOption(attribute, context);
        }
        return handled;
    }

    @Override
    public final boolean readComplex(XmlElement xmlElement, ShapeContext context) {
        boolean handled = true;
        if (xmlElement.equalsString("a:clrFrom")) {
            this.clrFrom = ListItemFactory.create(xmlElement, context);
        } else if (xmlElement.equalsString("a:clrTo")) {
            this.clrTo = ComposedTransition.create(xmlElement, context);
        } else {
            handled = super.readComplex(xmlElement, context);
        }
        return handled;
    }
}
