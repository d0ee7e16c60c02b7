/*
 * Gradient kinds with codes 0 to 3. fromCode returns _gs_linear for any code it cannot match.
 */
package formula;

public enum GradientStyle {
    _gs_linear(0),
    _gs_radial(1),
    /**
     * The name stands as spelled; it is code 2.
     */
    _gs_rectanguar(2),
    _gs_path(3);
    
    final int code;

    GradientStyle(int i) {
        this.code = i;
    }

    public static GradientStyle fromCode(int i) {
        GradientStyle fallback = _gs_linear;
        GradientStyle[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            GradientStyle style = values[i2];
            if (style.code == i) {
                return style;
            }
        }
        return fallback;
    }
}
