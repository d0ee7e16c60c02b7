package formula;

/**
 * Adds nothing to BoundedShape; release has nothing to free.
 */
public final class BoundsShape extends BoundedShape {
    /** The scale factor the effect grows or shrinks the shape to. */
    public double amount = 0.0;

    public BoundsShape(final ShapeData data) {
        super(data);
    }

    @Override
    public final void onReleased() {
    }
}
