/*
 * Mutable point passed to RenderListener for line ends, gradient ends and text positions; the
 * no-argument constructor gives the origin.
 */
package formula;

/** Float-precision 2-component vector. */
public final class Vector2F extends DocumentLayoutHelper {
  public final void setX(float x) {
    this.x = x;
  }

  public final float getX() {
    return this.x;
  }

  public final void setY(float y) {
    this.y = y;
  }

  public final float getY() {
    return this.y;
  }

  public Vector2F() {
    this.x = 0f;
    this.y = 0f;
  }

  public Vector2F(float x, float y) {
    this.x = x;
    this.y = y;
  }

  private float x;
  private float y;
}
