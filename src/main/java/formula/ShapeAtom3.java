/*
 * Wraps an XmlElement; create builds one and parses it with the given context before returning it.
 */
package formula;

final class ShapeAtom3 extends BaseColorElement {
    private ShapeAtom3(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static ShapeAtom3 create(XmlElement element, ShapeContext context) {
        ShapeAtom3 b = new ShapeAtom3(element);
        b.parse(context);
        return b;
    }

}
