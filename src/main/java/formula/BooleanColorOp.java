package formula;

final class BooleanColorOp extends ApplyStep {
    private boolean flag;

    @Override
    public final void onReleased() {
    }

    public BooleanColorOp(boolean value) {
        flag = false;
        flag = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        // The flag goes to the line overlay, not the text overlay used by BooleanFlagOp.
        bundle.getLineOverlay().setFlag(flag);
    }
}
