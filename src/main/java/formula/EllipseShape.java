/*
 * A freeform shape whose cached outline is rebuilt from the "ellipse" preset on each cache
 * refresh; it keeps no state of its own, so copying and cloning go straight to the base class.
 */
package formula;

public final class EllipseShape extends FreeformShape {
	@Override
	public final void onReleased() {
	}

	@Override
	public final void copyAttributes(Shape2 shape, int flags) {
		super.copyAttributes(shape, flags);
	}

	@Override
	public final ShapeBase2 newInstance() {
		// The clone is built on the same parent and shape record as this shape.
		return new EllipseShape(parent, shapeRecord);
	}

	@Override
	public final void copyTo(ShapeBase2 obj) {
		super.copyTo((ShapeBase2) (EllipseShape) obj);
	}

	@Override
	public final void copyMirroredTo(ShapeBase2 obj) {
		super.copyMirroredTo((EllipseShape) obj);
	}

	@Override
	public final void onCacheRefresh(boolean cache) {
		cachedLines = computeShape(new StringValue("ellipse"), cache);
	}

	public EllipseShape(DocumentLayoutHelper parent, StringValue str) {
		super(parent, str);
	}
}
