/*
 * Holds a text, a number and a flag. The text is retained on construction and released in
 * onReleased, and sameAs compares all three fields.
 */
package formula;

public final class ComparableValue extends DocumentLayoutHelper {
    public ComparableValue(StringValue stringValue, double d, boolean z) {
        // The retain gives this object its own reference, which onReleased gives back; a null text
        // stays null.
        this.text = (StringValue) (stringValue != null ? stringValue.retain() : null);
        this.amount = d;
        this.flag = z;
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        StringValue stringValue = this.text;
        if (stringValue != null) {
            stringValue.release();
            this.text = null;
        }
    }

    public final boolean sameAs(ComparableValue comparableValue) {
        // The text is compared through CurrencyData.equalsIgnoreCase3 and the amount with ==, so a
        // NaN amount never matches and 0.0 equals -0.0.
        if (comparableValue != null && CurrencyData.equalsIgnoreCase3(this.text, comparableValue.text) && this.amount == comparableValue.amount && this.flag == comparableValue.flag) {
            return true;
        }
        return false;
    }
    private StringValue text = null;
    public double amount;
    private boolean flag;
}
