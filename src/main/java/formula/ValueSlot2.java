/*
 * Slot that owns one StringValue plus a state number recording whether it was last set to
 * non-empty text.
 */
package formula;

public final class ValueSlot2 extends DocumentLayoutHelper {
    public ValueSlot2() {
        this.value = null;
        this.state = 0;
        this.state = 0;
        this.value = null;
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        StringValue stringValue = this.value;
        if (stringValue != null) {
            stringValue.release();
            this.value = null;
        }
    }

    /**
     * Releases any previous string and then takes the new one without retaining it. state becomes
     * 0 for empty text and -1 otherwise. The boolean argument is not read.
     */
    public final void setValue(StringValue stringValue, boolean z) {
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
        this.value = stringValue;
        this.state = CurrencyData.isLengthZero(this.value) ? 0 : -1;
    }

    /**
     * True when state is nonzero or the current value has length; for example, after setValue with
     * empty text it returns false.
     */
    public final boolean isSet() {
        return this.state != 0 || !CurrencyData.isLengthZero(this.value);
    }
    public StringValue value;
    public int state;
}
