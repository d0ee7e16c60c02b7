/*
 * Holds an x and a y offset as floats, set by the constructor.
 */
package formula;

final class FloatPair extends DocumentLayoutHelper {
  public float offsetX = 0.0f;
  public float offsetY = 0.0f;

  public FloatPair(float xOffset, float yOffset) {
    this.offsetX = xOffset;
    this.offsetY = yOffset;
  }
}
