/*
 * Transform type used by RenderListener; isEmpty reports false and nextShape returns null unless
 * overridden.
 */
package formula;

public class Shape extends DocumentLayoutHelper {
  public boolean isEmpty() {
    return false;
  }

  public Shape nextShape() {
    return null;
  }
}
