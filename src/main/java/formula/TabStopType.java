/*
 * Tab stop kinds with codes 0 to 4. fromCode maps an unknown code, such as 9, to _tst_left.
 */
package formula;

public enum TabStopType {
    _tst_left(0),
    _tst_center(1),
    _tst_right(2),
    _tst_decimal(3),
    _tst_bar(4);

    final int code;

    TabStopType(int i) {
        this.code = i;
    }

    public static TabStopType fromCode(int i) {
        TabStopType fallback = _tst_left;
        TabStopType[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            TabStopType type = values[i2];
            if (type.code == i) {
                return type;
            }
        }
        return fallback;
    }
}
