/*
 * Pairs a formula function with a value text and a copy of an original text. The value text is
 * stored as given, but it is released together with the copy when the token is released.
 */
package formula;

public final class TextValueToken extends DocumentLayoutHelper {
    public FormulaFunction function;
    public StringValue text;
    private StringValue copy;

    public TextValueToken(FormulaFunction formulaFunction, StringValue valueText, StringValue original) {
        this.function = formulaFunction;
        // The text is stored without a copy or retain, yet onReleased releases it, so the caller
        // hands its reference over to the token.
        this.text = valueText;
        this.copy = CurrencyData.<StringValue>copyOrDefault(original, false, TriBool._invalid_bool);
    }

    @Override
    public final void onReleased() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
        if (this.copy != null) {
            this.copy.release();
            this.copy = null;
        }
    }
}
