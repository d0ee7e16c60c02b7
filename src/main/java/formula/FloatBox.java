/*
 * Mutable public holder for a single float value.
 */
package formula;

public final class FloatBox {

    public float value;

    public FloatBox(float v) {
        value = v;
    }
}
