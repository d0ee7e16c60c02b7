package formula;

final class ForegroundColorOp extends ApplyStep {
    private int precision;

    @Override
    public final void onReleased() {
    }

    public ForegroundColorOp(int i) {
        precision = 0;
        precision = i;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        // The colour index reaches the text overlay unchecked, negatives included.
        bundle.getTextOverlay().setDepth(precision);
    }
}
