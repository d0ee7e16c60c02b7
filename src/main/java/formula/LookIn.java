package formula;

/**
 * Where a search looks: in cell values, in formulas, or in both.
 */
public final class LookIn {
    public static final int VALUES = 0;
    public static final int FORMULAS = 1;
    public static final int BOTH = 2;

    private LookIn() {}
}
