package formula;

final class WrapOp extends ApplyStep {
    private boolean flag;

    @Override
    public final void onReleased() {
    }

    public WrapOp(boolean value) {
        flag = false;
        flag = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        // The flag goes to the line overlay, not the text overlay used by ItalicOp.
        bundle.getLineOverlay().setFlag(flag);
    }
}
