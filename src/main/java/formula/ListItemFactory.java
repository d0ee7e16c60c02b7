/*
 * Built only through create, which wraps the XmlElement and reads all its data from the given
 * ShapeContext before returning it; onReleased does nothing.
 */
package formula;

final class ListItemFactory extends ColorChoice2 {
    @Override
    public final void onReleased() {

    }

    private ListItemFactory(XmlElement element) {
        super(element);
    }

    public static ListItemFactory create(XmlElement element,
                                         ShapeContext context) {
        ListItemFactory factory = new ListItemFactory(element);
        factory.readAll(context);
        return factory;
    }
}
