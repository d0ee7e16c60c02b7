/*
 * Accepts calculation settings but keeps none of them: construction stores no state and release
 * frees nothing.
 */
package formula;

public final class FormulaPlaceholder extends DocumentLayoutHelper {
    public FormulaPlaceholder(boolean useKeepNdr, boolean useAggregation, int calcLimit, double accuracyLimit, int calcPos) {
        int ParentRecord = FlagConstants.FIRST;
    }

    @Override
    public final void onReleased() {}
}
