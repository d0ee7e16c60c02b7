package formula;

/**
 * Plain {@link TableStyleHolder} with a static factory.
 */
final class SimpleNode extends TableStyleHolder {

    private SimpleNode(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
        // no-op by default
    }

    /** Static factory. */
    public static SimpleNode create(XmlElement element, ShapeContext shape) {
        SimpleNode n = new SimpleNode(element);
        // The context is applied before return; the private constructor makes this the only entry
        // point.
        n.applyContext(shape);
        return n;
    }
}
