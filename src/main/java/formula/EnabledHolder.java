/*
 * Adds an on/off flag, true by default, to a TargetHolder; its empty onReleased skips the parent's
 * clearing of the target.
 */
package formula;

final class EnabledHolder extends TargetHolder {
    private boolean enabled = true;

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public EnabledHolder() {
    }

    @Override
    public final void onReleased() {
    }
}
