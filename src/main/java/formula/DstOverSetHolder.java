/*
 * Mutable slot for one AnimatorSet belonging to a ColorFadeAnimator.
 */
package formula;

import android.animation.AnimatorSet;

final class DstOverSetHolder {
    public AnimatorSet animatorSet = null;

    private DstOverSetHolder(ColorFadeAnimator owner) {
    }

    DstOverSetHolder(ColorFadeAnimator owner, byte marker) {
        this(owner);
    }
}
