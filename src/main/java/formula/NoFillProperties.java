/*
 * Parses a no-fill element: create constructs and parses it. It holds no parts, so release does
 * nothing, and readComplex defers wholly to the base class.
 */
package formula;

final class NoFillProperties extends ShapeOptionReader {

    private NoFillProperties(XmlElement el) {
        super(el);
    }

    @Override
    public void onReleased() {
    }

    public static NoFillProperties create(XmlElement el, ShapeContext ctx) {
        NoFillProperties result = new NoFillProperties(el);
        result.parse(ctx);
        return result;
    }

    @Override
    public boolean readComplex(XmlElement el, ShapeContext ctx) {
        return super.readComplex(el, ctx);
    }
}
