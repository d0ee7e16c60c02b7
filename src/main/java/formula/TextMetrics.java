/*
 * Width and height both report zero unless a subclass overrides them.
 */
package formula;

/** Text metrics. */
public class TextMetrics extends DocumentLayoutHelper {
  public float getWidth() {
    return 0f;
  }

  public float getHeight() {
    return 0f;
  }
}
