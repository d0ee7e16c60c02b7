/*
 * Maps integer width-type codes 0, 1, 2, 3 and 19 to constants.
 */
package formula;

public enum WidthType {
    ftsNil(0),
    ftsAuto(1),
    ftsPercent(2),
    ftsDxa(3),
    ftsDxaSys(19);

    final int value;

    WidthType(int i) {
        this.value = i;
    }

    /**
     * Searches the constants linearly by code. Unknown codes, such as 4, fall back to ftsNil.
     */
    public static WidthType fromValue(int code) {
        WidthType result;
        WidthType fallback = ftsNil;
        WidthType[] values = values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                result = fallback;
                break;
            }
            result = values[i];
            if (result.value == code) {
                break;
            }
            i++;
        }
        return result;
    }
}
