package formula;

/** Kinds of chart series (ChartSeries.getKind). */
final class SeriesKind {
    public static final int FORMULA = 1;
    public static final int EXTRA_DATA = 2;
    public static final int DESCRIPTOR = 3;
    public static final int LINKED = 4;

    private SeriesKind() {
    }

    private static final int[] ALL = { FORMULA, EXTRA_DATA, DESCRIPTOR, LINKED };

    /** Every kind, in code order. */
    public static int[] values() {
        return ALL.clone();
    }
}
