package formula;

/** Result of offering a measure to a list of runs: NONE when no run handled it. */
final class DispatchResult {
    public static final int NONE = 0;

    private DispatchResult() {
    }
}
