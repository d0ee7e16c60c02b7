package formula;

/**
 * Text flow codes. 2 has no entry.
 */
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
     * An unmatched code, including 2, gives grpfTFlrtb.
     */
    public static TextDirection3 fromValue(int i) {
        TextDirection3 textDirection3;
        TextDirection3 textDirection32 = grpfTFlrtb;
        TextDirection3[] textDirection3ArrValues = values();
        int length = textDirection3ArrValues.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                textDirection3 = textDirection32;
                break;
            }
            textDirection3 = textDirection3ArrValues[i2];
            if (textDirection3.value == i) {
                break;
            }
            i2++;
        }
        return textDirection3;
    }
}
