/*
 * Fill kinds with codes 0 to 4. fromCode turns any other code, such as 7, into _ft_empty.
 */
package formula;

public enum FillType {
    _ft_empty(0),
    _ft_solid(1),
    _ft_image(2),
    _ft_gradient(3),
    _ft_pattern(4);
    
    final int code;

    FillType(int i) {
        this.code = i;
    }

    public static FillType fromCode(int i) {
        FillType fallback = _ft_empty;
        FillType[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            FillType type = values[i2];
            if (type.code == i) {
                return type;
            }
        }
        return fallback;
    }
}
