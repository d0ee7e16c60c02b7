/*
 * When the tint ends, passes the view to TintAnimator.onViewHidden, which drops its map entry.
 * Android also calls onAnimationEnd after a cancel, so a cancelled tint reaches this code too.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TintEndListener extends AnimatorListenerAdapter {
    TintEndListener(TintAnimator animator, TintAnimator animator2,
                           View view) {
        this.animator = animator2;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animator.onViewHidden(view);
    }

    private TintAnimator animator;
    private View view;
}
