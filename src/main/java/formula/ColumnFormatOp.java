/*
 * Holds one StringValue and passes it to the text overlay's setSourceData on each apply; a null
 * value is passed on as null.
 */
package formula;

final class ColumnFormatOp extends ApplyStep {
    private StringValue text;

    @Override
    public final void onReleased() {
    }

    public ColumnFormatOp(StringValue value) {
        text = null;
        text = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getTextOverlay().setSourceData(text);
    }
}
