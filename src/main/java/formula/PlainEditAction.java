/*
 * Shape option reader built from an XML element, with nothing to release; create constructs it and
 * binds the shape context in one step.
 */
package formula;

final class PlainEditAction extends ShapeOptionReader {
    private PlainEditAction(final XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static PlainEditAction create(final XmlElement element, final ShapeContext context)
    {
        // The constructor is private, so create is the only way to get an instance and each
        // instance gets its context bound.
        PlainEditAction action = new PlainEditAction(element);
        action.bindContext(context);
        return action;
    }

}
