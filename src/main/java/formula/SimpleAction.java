/*
 * A ColorChoice2 built from an XmlElement; create attaches it to a ShapeContext before returning
 * it, and releasing it does nothing.
 */
package formula;

final class SimpleAction extends ColorChoice2 {

    private SimpleAction(final XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {

    }

    public static SimpleAction create(final XmlElement element, final ShapeContext context) {
        SimpleAction action = new SimpleAction(element);
        action.attach(context);
        return action;
    }
}
