/*
 * Forwards the end of ZoomTransition2's final scale animation to that transition's onFinished,
 * passing the transition itself and true.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ZoomAnimationListener extends AnimatorListenerAdapter {

    private ZoomTransition2 owner;

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.onFinished(owner, true);
    }

    ZoomAnimationListener(ZoomTransition2 zoom, ZoomTransition2 zoom2) {
        super();
        owner = zoom2;
    }
}
