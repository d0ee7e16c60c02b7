package formula;

/**
 * How SpreadsheetFunction.evaluateValue hands an argument to a function. NONE refuses a
 * multi-cell range, VALUE takes the cell of the range in the formula's row or column, ARRAY does
 * so only for a one-row or one-column range, and PASS_THROUGH hands the reference over as it is so
 * the function can walk it. The other names are the ones the functions use for these four modes.
 */
public final class ArgKinds {
    public static final int NONE = 0;
    public static final int VALUE = 1;
    public static final int ARRAY = 2;
    public static final int PASS_THROUGH = 3;

    // Arguments read as single values.
    public static final int SCALAR = VALUE;
    public static final int scalar = VALUE;
    public static final int value = VALUE;
    public static final int numeric = VALUE;
    public static final int NUMBERS = VALUE;
    public static final int VALUES = VALUE;
    public static final int DEFAULT = VALUE;
    public static final int ARG_KIND_C = VALUE;
    public static final int otherArgs = VALUE;
    public static final int unspecified = VALUE;
    public static final int unused = VALUE;

    // Arguments the function walks itself: ranges, references, lists of values.
    public static final int REFERENCE = PASS_THROUGH;
    public static final int REFERENCES = PASS_THROUGH;
    public static final int reference = PASS_THROUGH;
    public static final int _ak_reference = PASS_THROUGH;
    public static final int RANGE = PASS_THROUGH;
    public static final int RANGE_FIRST = PASS_THROUGH;
    public static final int _ak_alt = PASS_THROUGH;
    public static final int _ak_multiple = PASS_THROUGH;
    public static final int AGGREGATE = PASS_THROUGH;
    public static final int VARIADIC = PASS_THROUGH;
    public static final int NUMERIC = PASS_THROUGH;
    public static final int ARG_KIND_E = PASS_THROUGH;
    public static final int ANY = PASS_THROUGH;
    public static final int any = PASS_THROUGH;
    public static final int CONDITIONAL = PASS_THROUGH;
    public static final int firstArg = PASS_THROUGH;

    private ArgKinds() {}
}
