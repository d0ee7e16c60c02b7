/*
 * Keeps the AnimatorSet that TintAnimator started for one view, so it can be cancelled.
 */
package formula;

import android.animation.AnimatorSet;

final class TintAnimatorHolder {
    public AnimatorSet animator;

    private TintAnimatorHolder(TintAnimator holdee) {
    }

    TintAnimatorHolder(TintAnimator holdee, byte unused) {
        this(holdee);
    }
}
