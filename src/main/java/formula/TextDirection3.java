/*
 * Maps integer text-flow codes to constants. The codes are 0, 1, 3, 4 and 5, so no constant has
 * code 2.
 */
package formula;

public enum TextDirection3 {
    grpfTFlrtb(0),
    grpfTFtbrl(1),
    grpfTFbtlr(3),
    grpfTFlrtbv(4),
    grpfTFtbrlv(5);

    final int value;

    TextDirection3(int i) {
        this.value = i;
    }

    /**
     * Searches the constants linearly by code. Unknown codes, such as 2, fall back to grpfTFlrtb.
     */
    public static TextDirection3 fromValue(int code) {
        TextDirection3 result;
        TextDirection3 fallback = grpfTFlrtb;
        TextDirection3[] values = values();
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
