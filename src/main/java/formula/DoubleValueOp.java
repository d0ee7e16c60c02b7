/*
 * Stores a double and passes it to the text overlay's setScale on every apply, with no range
 * check.
 */
package formula;

final class DoubleValueOp extends ApplyStep {
    private double value;

    @Override
    public final void onReleased() {
    }

    public DoubleValueOp(double d) {
        value = 0.0D;
        value = d;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getTextOverlay().setScale(value);
    }
}
