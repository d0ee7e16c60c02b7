package formula;

/**
 * Sets a fill pattern. The sheet's fills are a colour or a gradient, so no pattern (FLSNULL) takes
 * the fill colour away and any other pattern keeps it as a solid fill.
 */
final class FillPatternOp extends ApplyStep {
    private FillPattern pattern;

    @Override
    public final void onReleased() {
    }

    public FillPatternOp(FillPattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        if (pattern == FillPattern.FLSNULL) {
            bundle.getFillOverlay().setIndex(-256);
        }
    }
}
