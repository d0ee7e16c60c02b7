package formula;

/**
 * What a range collides with when it is edited: nothing, a shared formula, an array formula, or a pivot table.
 */
public final class OverlapKind {
    public static final int NONE = 0;
    public static final int SHARED_FORMULA = 1;
    public static final int ARRAY_FORMULA = 2;
    public static final int PIVOT_TABLE = 3;

    private OverlapKind() {}
}
