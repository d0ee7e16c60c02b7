/*
 * Forwards the end of a MaskedSlideTransition's mask animation to that transition's onFinished,
 * passing the transition itself and true.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MaskAnimationListener extends AnimatorListenerAdapter {

    private MaskedSlideTransition owner;

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.onFinished(owner, true);
    }

    MaskAnimationListener(MaskedSlideTransition masked, MaskedSlideTransition maskedslidetransition) {
        super();
        owner = maskedslidetransition;
    }
}
