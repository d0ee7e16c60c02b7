/*
 * Hides SplitHalvesTransition's second half image when the animator it is attached to ends;
 * secondHalf is package-visible so this listener can reach it.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideSecondHalfListener extends AnimatorListenerAdapter {
    private SplitHalvesTransition owner;

    HideSecondHalfListener(SplitHalvesTransition owner) {
        this.owner = owner;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        owner.secondHalf.setVisibility(View.INVISIBLE);
    }
}
