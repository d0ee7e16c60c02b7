/*
 * Calls MaskedSlideEffect.onViewHidden on the slide view when the animator it listens to ends,
 * which sets the final visibility and frees the overlay.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class EffectEndListener extends AnimatorListenerAdapter {
    private MaskedSlideEffect owner;
    private View target;

    EffectEndListener(MaskedSlideEffect outer, MaskedSlideEffect owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.onViewHidden(target);
    }
}
