/*
 * When the desaturation ends, calls SaturateTransition.onViewHidden for the target view, which
 * drops its map entry; the owner argument is not kept.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SaturateEndListener extends AnimatorListenerAdapter {
    private SaturateTransition source = null;
    private View target = null;

    SaturateEndListener(SaturateTransition owner, SaturateTransition source, View target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.source.onViewHidden(this.target);
    }
}
