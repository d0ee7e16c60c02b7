/*
 * Mutable pair of float coordinates; of() is a static shorthand for the constructor.
 */
package formula;

public final class FloatPoint {

    public float x;
    public float y;

    public static FloatPoint of(float x, float y) {
        return new FloatPoint(x, y);
    }

    public FloatPoint(float v1, float v2) {
        x = v1;
        y = v2;
    }
}
