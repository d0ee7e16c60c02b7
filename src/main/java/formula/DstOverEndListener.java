/*
 * Calls the source animator's onViewHidden for the target view when the animation ends; the owner
 * argument is not kept.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DstOverEndListener extends AnimatorListenerAdapter {
    private ColorFadeAnimator source = null;
    private View target = null;

    DstOverEndListener(ColorFadeAnimator owner, ColorFadeAnimator source, View target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.source.onViewHidden(this.target);
    }
}
