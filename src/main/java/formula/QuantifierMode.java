package formula;

/**
 * How often a grammar item must match: exactly once, at most once, any number of times, or at
 * least once.
 */
public final class QuantifierMode {
    public static final int ONCE = 0;
    public static final int OPTIONAL = 1;
    public static final int STAR = 2;
    public static final int PLUS = 3;

    private QuantifierMode() {}
}
