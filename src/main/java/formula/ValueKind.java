package formula;

/** Kinds of an .xls cell's value (PropertyHolder.kind), by the record that holds each. */
final class ValueKind {
    public static final int TEXT = 1;
    public static final int OBJECT = 2;
    public static final int REF = 3;
    public static final int NUMBER = 4;
    public static final int COMPOUND = 5;
    public static final int RICH = 6;

    private ValueKind() {
    }

    private static final int[] ALL = { TEXT, OBJECT, REF, NUMBER, COMPOUND, RICH };

    /** Every kind, in code order. */
    public static int[] values() {
        return ALL.clone();
    }
}
