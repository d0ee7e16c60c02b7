package formula;

/** Result of a run measure: NONE / UNHANDLED when the run does not handle it, so the caller asks the next one. */
final class MeasureResult {
    public static final int NONE = 0;
    public static final int UNHANDLED = 0;

    private MeasureResult() {
    }
}
