/*
 * Pairs an integer with a copy of the text it came from. The copy is made through copyOrDefault
 * and is released when the token is released.
 */
package formula;

public final class IntValueToken extends DocumentLayoutHelper {
    public int value;
    public StringValue text;

    public IntValueToken(int intValue, StringValue original) {
        this.value = intValue;
        this.text = CurrencyData.<StringValue>copyOrDefault(original, false, TriBool._invalid_bool);
    }

    @Override
    public final void onReleased() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
    }
}
