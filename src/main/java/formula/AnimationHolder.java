/*
 * Holds the AnimationSet that RotatePathAnimator starts on a view, so cancelAnimation can cancel
 * it later.
 */
package formula;

import android.view.animation.AnimationSet;

final class AnimationHolder {
    public AnimationSet animationSet;
    private AnimationHolder(RotatePathAnimator holdee) {
    }

    AnimationHolder(RotatePathAnimator holdee, byte unused) {
        this(holdee);
    }
}
