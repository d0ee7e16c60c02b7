/*
 * Slot for the AnimatorSet SaturateTransition runs on one view, so cancelAnimation can stop it.
 */
package formula;

import android.animation.AnimatorSet;

final class SaturateSetHolder {
    public AnimatorSet animatorSet = null;

    private SaturateSetHolder(SaturateTransition owner) {
    }

    SaturateSetHolder(SaturateTransition owner, byte marker) {
        this(owner);
    }
}
