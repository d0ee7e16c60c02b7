/*
 * Slot for the AnimatorSet ArgbTransition runs on one view, kept so cancelAnimation can stop it.
 */
package formula;

import android.animation.AnimatorSet;

final class ArgbSetHolder {
    public AnimatorSet animatorSet = null;

    private ArgbSetHolder(ArgbTransition owner) {
    }

    ArgbSetHolder(ArgbTransition owner, byte marker) {
        this(owner);
    }
}
