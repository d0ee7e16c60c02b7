/*
 * Forwards the end of the animator it listens to by calling onFinished on the stored
 * SplitTileTransition with itself and true.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SplitEndListener extends AnimatorListenerAdapter {
    private SplitTileTransition snd;
    SplitEndListener(SplitTileTransition parent, SplitTileTransition pp) {
        snd = pp;
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        snd.onFinished(snd, true);
    }
}
