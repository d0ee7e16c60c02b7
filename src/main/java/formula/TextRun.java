/*
 * Marker that reads and writes a string through a shared ValueHolder, so a setText call, such as
 * the one DateFieldEvaluator makes, is seen by every holder of that ValueHolder. With a null
 * holder, getText returns null and setText does nothing.
 */
package formula;

public final class TextRun extends Marker2 {
    public TextRun(ValueHolder valueHolder) {
        this.holder = null;
        this.holder = valueHolder;
    }

    public final StringValue getText() {
        ValueHolder valueHolder = this.holder;
        if (valueHolder != null) {
            // The cast requires the held value to be a StringValue; any other type throws
            // ClassCastException.
            return (StringValue) valueHolder.value;
        }
        return null;
    }

    public final void setText(StringValue stringValue) {
        ValueHolder valueHolder = this.holder;
        if (valueHolder != null) {
            valueHolder.value = stringValue;
        }
    }
    private ValueHolder holder = null;
}
