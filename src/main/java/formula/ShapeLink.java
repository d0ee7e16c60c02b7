package formula;

/**
 * Ties a shape to what it is placed on: inner is the sheet or parent given when the link is made,
 * shape the linked shape. The link holds a reference to the shape, which the shape's detach drops.
 */
class ShapeLink extends DocumentLayoutHelper {
	public DocumentLayoutHelper inner;
	public ShapeBase2 shape = null;

	public ShapeLink(DocumentLayoutHelper inner) {
		this.inner = inner;
	}

	public final void setShape(ShapeBase2 shape) {
		this.shape = shape == null ? null : (ShapeBase2) shape.retain();
	}
}
