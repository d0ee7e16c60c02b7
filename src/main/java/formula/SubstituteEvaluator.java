/*
 * Evaluator that SubstituteFunction creates for each call; it owns two text buffers, which are
 * allocated with it and nulled on release so that a repeated release is harmless.
 */
package formula;

public final class SubstituteEvaluator extends ProxyCell {
    private TextBuffer sourceText = null;
    private TextBuffer targetText = null;

    public SubstituteEvaluator(SpreadsheetFunction function, ArgList args) {
        super(function, args);
        this.sourceText = CurrencyData.newBuilder();
        this.targetText = CurrencyData.newBuilder();
    }

    @Override
    public final void onReleased() {
        if (this.sourceText != null) {
            this.sourceText.release();
            this.sourceText = null;
        }

        if (this.targetText != null) {
            this.targetText.release();
            this.targetText = null;
        }

    }
}
