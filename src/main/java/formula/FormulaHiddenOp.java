package formula;

final class FormulaHiddenOp extends ApplyStep {
    private boolean hidden;

    @Override
    public final void onReleased() {
    }

    public FormulaHiddenOp(boolean value) {
        hidden = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.setFormulaHidden(hidden);
    }
}
