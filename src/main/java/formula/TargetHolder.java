/*
 * Base holder for one ShapeHolderContainer reference; release only drops the reference by nulling
 * it and makes no release call on the target.
 */
package formula;

class TargetHolder extends DocumentLayoutHelper {
    private ShapeHolderContainer target = null;

    public final void setTarget(ShapeHolderContainer value) {
        this.target = value;
    }

    public final ShapeHolderContainer getTarget() {
        return this.target;
    }

    public TargetHolder() {
    }

    @Override
    public void onReleased() {
        this.target = null;
    }
}
