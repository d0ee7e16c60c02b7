package formula;

final class IntPrecisionOp extends ApplyStep {
    private int precision;

    @Override
    public final void onReleased() {
    }

    public IntPrecisionOp(int i) {
        precision = 0;
        precision = i;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        // Precision reaches the text overlay unchecked, negatives included.
        bundle.getTextOverlay().setPrecision(precision);
    }
}
