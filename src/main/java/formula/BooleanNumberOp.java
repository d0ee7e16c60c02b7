/*
 * Sets the TriBool argument of a number-typed overlay format from the stored boolean, as _true or
 * _false; formats of any other type are left unchanged.
 */
package formula;

final class BooleanNumberOp extends ApplyStep {
    private boolean enabled;

    @Override
    public final void onReleased() {
    }

    public BooleanNumberOp(boolean flag) {
        enabled = false;
        enabled = flag;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        CellFormat2 format = bundle.getBlipOverlay();
        if (format.getType() == NumberDataType._dt_number)
            format.setNumberFormat(-1, enabled ? TriBool._true : TriBool._false, NegativeNumberStyle._nfns_invalid);
    }
}
