/*
 * RenderListener hands this type out and takes it in; isClosed reports false unless overridden, so
 * a base instance never counts as a closed path.
 */
package formula;

/** Path building target whose operations do nothing by default. */
public class PathBuilder extends DocumentLayoutHelper {
  public void moveTo(float x, float y) {}

  public void lineTo(float x, float y) {}

  public void arcTo(float cx, float cy, float rx, float ry) {}

  public void addRect(float x, float y, float w, float h, float angle) {}

  public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {}

  public void close() {}

  public void drawRect(RectF2 bounds, boolean include) {}

  public void fillRect(RectF2 bounds, boolean include) {}

  public boolean isClosed() {
    return false;
  }
}
