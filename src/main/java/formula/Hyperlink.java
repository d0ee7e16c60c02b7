package formula;

/**
 * Kind of a freeform shape's path (shapePath property): code is the value stored in the record.
 */
public enum Hyperlink {
    msoshapeLines(0),
    msoshapeLinesClosed(1),
    msoshapeCurves(2),
    msoshapeCurvesClosed(3),
    msoshapeComplex(4);

    public final int code;

    Hyperlink(int code) {
        this.code = code;
    }

    // An unknown code gives msoshapeLines.
    public static Hyperlink fromCode(int code) {
        for (Hyperlink kind : values()) {
            if (kind.code == code) {
                return kind;
            }
        }
        return msoshapeLines;
    }
}
