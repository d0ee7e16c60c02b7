/*
 * Reads an XML element's options into a handler, keeping the unquoted value of the "blend"
 * attribute and passing every other attribute to the parent class; that value is released and
 * cleared when the handler is released.
 */
package formula;

final class BlendingRunHandler extends PassthroughChildElement {
    private StringValue blend = null;

    private BlendingRunHandler(XmlElement element) {
        super(element);

        this.blend = null;
    }

    @Override
    public final void onReleased() {
        if (blend != null) {
            blend.release();
            blend = null;
        }
    }

    /**
     * Options are read right after construction, so a handler returned here already holds any
     * blend value.
     */
    public static BlendingRunHandler create(XmlElement element, ShapeContext context) {
        BlendingRunHandler handler = new BlendingRunHandler(element);
        handler.readAll(context);
        return handler;
    }

    @Override
    public final boolean readOption(LiteralValue attribute, ShapeContext context) {
        boolean result = true;

        if (attribute.matchesName("blend"))
            blend = attribute.unquoted(true);
        else
            result = super.readOption(attribute, context);

        return result;
    }
}
