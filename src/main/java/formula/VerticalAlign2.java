/*
 * Maps integer codes 0, 1 and 2 to vertical alignment constants.
 */
package formula;

public enum VerticalAlign2 {
    vaTop(0),
    vaCenter(1),
    vaBottom(2);

    final int value;

    VerticalAlign2(int i) {
        this.value = i;
    }

    /**
     * Searches the constants linearly by code. Any code outside 0-2 falls back to vaTop.
     */
    public static VerticalAlign2 fromValue(int code) {
        VerticalAlign2 result;
        VerticalAlign2 fallback = vaTop;
        VerticalAlign2[] values = values();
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
