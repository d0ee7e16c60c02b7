/*
 * When the fade-scale animator ends, hands the target view to the owning effect's onViewHidden,
 * which removes its state entry before the base class handling runs.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeScaleEndListener extends AnimatorListenerAdapter
{
    private FadeScaleEffect owner;
    private View target;
    
    FadeScaleEndListener(final FadeScaleEffect fadeScaleEffect, final FadeScaleEffect owner, final View target) {
        this.owner = owner;
        this.target = target;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.owner.onViewHidden(this.target);
    }
}
