/*
 * Wraps an XML element in a ShapeOptionReader and parses it at once. The constructor is private,
 * so Create is the only entry, and release does nothing.
 */
package formula;

final class ShapeCreator extends ShapeOptionReader {

    //
    // constructor
    //
    private ShapeCreator(XmlElement xmlRootElement) {
        super(xmlRootElement);
    }

    @Override
    public final void onReleased() {
        return;
    }

    // ---------- public section ------------------

    // creator method
    public static ShapeCreator Create(XmlElement xmlRootElement, ShapeContext context) {
        ShapeCreator shape = new ShapeCreator(xmlRootElement);
        shape.parse(context);
        return shape;
    }
}
