/*
 * Keeps the AnimatorSet that RedTintAnimator started for one view, so it can be cancelled later.
 */
package formula;

import android.animation.AnimatorSet;

final class RedTintAnimatorHolder {
    public AnimatorSet animator;

    private RedTintAnimatorHolder(RedTintAnimator holdee) {
    }

    RedTintAnimatorHolder(RedTintAnimator holdee, byte unused) {
        this(holdee);
    }
}
