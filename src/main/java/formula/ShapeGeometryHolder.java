package formula;

/**
 * A handle on a shape (an adjust point, an edge, a connector end). getPosition gives where the
 * handle is drawn, which subclasses compute in onMove or getBounds; adjustPoints moves it.
 */
public abstract class ShapeGeometryHolder extends DocumentLayoutHelper {
	public Shape2 shape;

	public ShapeGeometryHolder(Shape2 shape) {
		this.shape = shape;
	}

	public int getShapeType() {
		return 0;
	}

	public boolean isVisible() {
		return true;
	}

	public void onMove(Accumulator outX, Accumulator outY) {
		getBounds(outX, outY);
	}

	public void getBounds(Accumulator outX, Accumulator outY) {
	}

	public final void getPosition(Accumulator outX, Accumulator outY) {
		onMove(outX, outY);
	}

	public void adjustPoints(double x, double y) {
	}

	public void updatePoints() {
	}
}
