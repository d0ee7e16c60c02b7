/*
 * Maps integer codes 0, 1 and 3 to vertical merge constants; no constant has code 2.
 */
package formula;

public enum VerticalMerge {
    fvmClear(0),
    fvmMerge(1),
    fvmRestart(3);

    final int value;

    VerticalMerge(int i) {
        this.value = i;
    }

    /**
     * Searches the constants linearly by code. Unknown codes, such as 2, fall back to fvmClear.
     */
    public static VerticalMerge fromValue(int code) {
        VerticalMerge result;
        VerticalMerge fallback = fvmClear;
        VerticalMerge[] values = values();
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
