/*
 * When its animator ends, reports SplitHalvesTransition finished with true as the cancelled
 * argument; onFinished then shows the slide and notifies the view.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RevealListener extends AnimatorListenerAdapter {
    private SplitHalvesTransition owner;

    RevealListener(SplitHalvesTransition outer, SplitHalvesTransition owner) {
        this.owner = owner;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        owner.onFinished(owner, true);
    }
}
