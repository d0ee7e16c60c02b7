package formula;

/**
 * The motion path element of an animation: the path the shape follows, in fractions of the
 * slide's width and height. The element owns the path.
 */
public final class PathElement extends AnchoredElement {
    private Path2 path = null;

    public PathElement(final ShapeData data, final Path2 path) {
        super(data);
        this.path = path;
    }

    public final Path2 getPath() {
        return this.path;
    }

    @Override
    public final void onReleased() {
        if (this.path != null) {
            this.path.release();
            this.path = null;
        }
    }
}
