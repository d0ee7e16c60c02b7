package formula;

final class BooleanFlagOp extends ApplyStep {
    private boolean flag;

    @Override
    public final void onReleased() {
    }

    public BooleanFlagOp(boolean value) {
        flag = false;
        flag = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        // Each apply writes the same stored flag to the text overlay.
        bundle.getTextOverlay().setFlag(flag);
    }
}
