package formula;

/**
 * Width unit codes. 19 is a separate code, not a flag.
 */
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
     * An unmatched code gives ftsNil.
     */
    public static WidthType fromValue(int i) {
        WidthType widthType;
        WidthType widthType2 = ftsNil;
        WidthType[] widthTypeArrValues = values();
        int length = widthTypeArrValues.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                widthType = widthType2;
                break;
            }
            widthType = widthTypeArrValues[i2];
            if (widthType.value == i) {
                break;
            }
            i2++;
        }
        return widthType;
    }
}
