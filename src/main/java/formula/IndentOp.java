package formula;

final class IndentOp extends ApplyStep {
    private int indent;

    @Override
    public final void onReleased() {
    }

    public IndentOp(int value) {
        indent = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getLineOverlay().setIndent(indent);
    }
}
