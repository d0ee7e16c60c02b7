package formula;

/**
 * Base of an editor bound to one owner (a floating anchor or a layout node) that edits the owner's
 * shape. The shape is retained while it is bound.
 */
abstract class ShapeEditorBase extends DocumentLayoutHelper {
    public DocumentLayoutHelper inner;
    public ShapeBase2 shape = null;

    public ShapeEditorBase(DocumentLayoutHelper owner) {
        this.inner = owner;
        initialize();
    }

    public abstract void initialize();

    @Override
    public void onReleased() {
        setShape(null);
    }

    public final void setShape(ShapeBase2 value) {
        if (value == this.shape) {
            return;
        }
        if (this.shape != null) {
            this.shape.release();
        }
        this.shape = value != null ? (ShapeBase2) value.retain() : null;
    }

    // Called by the owner when it is released: drops the shape and the binding.
    public final void detach(DocumentLayoutHelper owner) {
        if (owner == this.inner) {
            setShape(null);
            this.inner = null;
        }
    }
}
