/*
 * Mutable pair whose default is 0 by 0; RenderListener's text measuring methods return it.
 */
package formula;

/** Float-precision width/height pair. */
public final class Dimension2F extends DocumentLayoutHelper {
  public final void setWidth(float w) {
    this.width = w;
  }

  public final float getWidth() {
    return this.width;
  }

  public final void setHeight(float h) {
    this.height = h;
  }

  public final float getHeight() {
    return this.height;
  }

  public Dimension2F() {
    this.width = 0f;
    this.height = 0f;
  }

  /**
   * Values are stored as given, and nothing rejects negative sizes.
   */
  public Dimension2F(float w, float h) {
    this.width = w;
    this.height = h;
  }

  private float width;
  private float height;
}
