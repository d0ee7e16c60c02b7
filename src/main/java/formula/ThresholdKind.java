package formula;

/**
 * How a color scale, data bar or icon set threshold is given: the lowest or highest value, a
 * number, a percent or percentile of the range, or a formula.
 */
public final class ThresholdKind {
    public static final int MIN = 0;
    public static final int MAX = 1;
    public static final int NUMBER = 2;
    public static final int PERCENT = 3;
    public static final int PERCENTILE = 4;
    public static final int FORMULA = 5;

    private ThresholdKind() {}
}
