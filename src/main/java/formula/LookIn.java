package formula;

/**
 * Where a search looks: in cell values, in formulas, or in both. The codes are the search task's
 * scopes (KindConstants).
 */
public final class LookIn {
    public static final int VALUES = KindConstants.kindThree;
    public static final int FORMULAS = KindConstants.kindOne;
    public static final int BOTH = KindConstants.kindTwo;

    private LookIn() {}
}
