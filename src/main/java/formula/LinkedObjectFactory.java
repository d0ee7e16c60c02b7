/*
 * Wraps an XML element in a table style holder and parses it with the given shape context. The
 * constructor is private, so create is the only way to build one and always returns it already
 * parsed.
 */
package formula;

final class LinkedObjectFactory extends TableStyleHolder {
    @Override
    public final void onReleased() {
    }

    public static LinkedObjectFactory create(final XmlElement element, final ShapeContext context) {
        final LinkedObjectFactory result = new LinkedObjectFactory(element);
        result.parse(context);
        return result;
    }

    private LinkedObjectFactory(final XmlElement element) {
        super(element);
    }
}
