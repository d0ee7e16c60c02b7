package formula;

/**
 * Vertical merge codes. 2 has no entry.
 */
public enum VerticalMerge {
    fvmClear(0),
    fvmMerge(1),
    fvmRestart(3);

    final int value;

    VerticalMerge(int i) {
        this.value = i;
    }

    /**
     * An unmatched code, including 2, gives fvmClear.
     */
    public static VerticalMerge fromValue(int i) {
        VerticalMerge verticalMerge;
        VerticalMerge verticalMerge2 = fvmClear;
        VerticalMerge[] verticalMergeArrValues = values();
        int length = verticalMergeArrValues.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                verticalMerge = verticalMerge2;
                break;
            }
            verticalMerge = verticalMergeArrValues[i2];
            if (verticalMerge.value == i) {
                break;
            }
            i2++;
        }
        return verticalMerge;
    }
}
