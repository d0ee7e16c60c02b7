/*
 * Gradient tile alignments with codes 0 to 4. fromCode maps an unknown code, such as -1 or 5, to
 * _gdt_upper_left.
 */
package formula;

public enum GradientTileAlign {
    _gdt_upper_left(0),
    _gdt_upper_right(1),
    _gdt_centered(2),
    _gdt_lower_left(3),
    _gdt_lower_right(4);
    
    final int code;

    GradientTileAlign(int i) {
        this.code = i;
    }

    public static GradientTileAlign fromCode(int i) {
        GradientTileAlign fallback = _gdt_upper_left;
        GradientTileAlign[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            GradientTileAlign align = values[i2];
            if (align.code == i) {
                return align;
            }
        }
        return fallback;
    }
}
