/*
 * BaseColorElement subclass built only through create, which applies the shape context right after
 * construction. readOption and readComplex pass straight to the base class.
 */
package formula;

/**
 * {@link BaseColorElement} subclass that only forwards to its base.
 */
final class PairNode extends BaseColorElement {

    private PairNode(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
        // no-op by default
    }

    /** Static factory. */
    public static PairNode create(XmlElement element, ShapeContext shape) {
        PairNode n = new PairNode(element);
        // The constructor is private, so every instance gets its context applied here.
        n.applyContext(shape);
        return n;
    }

    @Override
    public final boolean readOption(LiteralValue opt, ShapeContext shape) {
        return super.readOption(opt, shape);
    }

    @Override
    public final boolean readComplex(XmlElement element, ShapeContext shape) {
        return super.readComplex(element, shape);
    }
}
