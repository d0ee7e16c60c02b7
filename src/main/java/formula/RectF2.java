/*
 * Stores the four edges, not an origin and size; nothing checks that left ≤ right or top ≤ bottom,
 * and only getters are exposed, so values are fixed at construction.
 */
package formula;

/**
 * Float-precision rectangle.
 */
public final class RectF2 extends DocumentLayoutHelper {
	public final float getLeft() {
		return this.left;
	}
	
	public final float getTop() {
		return this.top;
	}
	
	public final float getRight() {
		return this.right;
	}
	
	public final float getBottom() {
		return this.bottom;
	}
	
	public RectF2() {
		this.left = 0.0F;
		this.top = 0.0F;
		this.right = 0.0F;
		this.bottom = 0.0F;
		return;
	}
	
	/**
	 * Field initializers zero each edge, then the arguments overwrite them in left, top, right,
	 * bottom order.
	 */
	public RectF2(float l, float t, float r, float b) {
		this.left = 0.0F;
		this.top = 0.0F;
		this.right = 0.0F;
		this.bottom = 0.0F;
		this.left = l;
		this.top = t;
		this.right = r;
		this.bottom = b;
		return;
	}
	
	private float left = 0.0F;
	private float top = 0.0F;
	private float right = 0.0F;
	private float bottom = 0.0F;
}
