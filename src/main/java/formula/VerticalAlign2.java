package formula;

/**
 * Vertical alignment codes 0 to 2.
 */
public enum VerticalAlign2 {
    vaTop(0),
    vaCenter(1),
    vaBottom(2);

    final int value;

    VerticalAlign2(int i) {
        this.value = i;
    }

    /**
     * An unmatched code, including a negative one, gives vaTop.
     */
    public static VerticalAlign2 fromValue(int i) {
        VerticalAlign2 verticalAlign2;
        VerticalAlign2 verticalAlign22 = vaTop;
        VerticalAlign2[] verticalAlign2ArrValues = values();
        int length = verticalAlign2ArrValues.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                verticalAlign2 = verticalAlign22;
                break;
            }
            verticalAlign2 = verticalAlign2ArrValues[i2];
            if (verticalAlign2.value == i) {
                break;
            }
            i2++;
        }
        return verticalAlign2;
    }
}
