/*
 * Runs when the second half of a colour fade ends. It clears the view's filter and then passes the
 * target view to the owning effect's onViewHidden, which drops that view's state entry.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.valroro.notes.ColorFilteredView;

final class ColorFadeEndListener extends AnimatorListenerAdapter
{
    private ColorFilteredView view;
    private ColorFadeEffect owner;
    private View target;
    
    ColorFadeEndListener(final ColorFadeEffect colorFadeEffect, final ColorFilteredView view, final ColorFadeEffect owner, final View target) {
        this.view = view;
        this.owner = owner;
        this.target = target;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.view.setFilter(null, null, null);
        this.owner.onViewHidden(this.target);
    }
}
