/*
 * Holds the val attribute of a resize-handles element and releases it on release.
 */
package formula;

final class ResizeHandles extends ShapeOptionReader {
    private StringValue value;

    private ResizeHandles(XmlElement element) {
        super(element);
        this.value = null;
    }

    @Override
    public final void onReleased() {
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
    }

    /**
     * Needs no context, because it scans only the attributes and ignores the children. Every
     * attribute except val is ignored; when val repeats, the last one is kept, and with no val the
     * field stays null.
     */
    public static ResizeHandles parse(XmlElement scope) {
        ResizeHandles element = new ResizeHandles(scope);
        ValueList attrs = scope.attributes;
        int attrCount = CurrencyData.sizeOf(attrs);
        for (int index = 0; index < attrCount; index++) {
            LiteralValue attr = (LiteralValue) CurrencyData.getItem(attrs, index);
            if (attr.isNamed("val")) {
                element.value = attr.unquoted(true);
            }
        }
        return element;
    }
}
