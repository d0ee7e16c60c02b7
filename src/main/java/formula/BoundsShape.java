package formula;

/**
 * Adds nothing to BoundedShape; release has nothing to free.
 */
public final class BoundsShape extends BoundedShape {
    public BoundsShape(final ShapeData data) {
        super(data);
    }

    @Override
    public final void onReleased() {
    }
}
