/*
 * When the tint animation ends, calls ArgbTransition.onViewHidden for the target view, which drops
 * its map entry; the owner argument is not kept.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SrcInEndListener extends AnimatorListenerAdapter {
    private ArgbTransition source = null;
    private View target = null;

    SrcInEndListener(ArgbTransition owner, ArgbTransition source, View target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.source.onViewHidden(this.target);
    }
}
