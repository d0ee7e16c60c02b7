/*
 * Each frame, turns the animated color into a SRC_IN color filter, applies it to the view with the
 * overlay transfer mode and the clip rect, and redraws.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

final class SrcInFilterListener implements ValueAnimator.AnimatorUpdateListener {
    private com.valroro.notes.ColorFilteredView view = null;
    private Rect clipRect = null;

    SrcInFilterListener(ArgbTransition owner, com.valroro.notes.ColorFilteredView view, Rect clipRect) {
        this.view = view;
        this.clipRect = clipRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must yield Integer values, as the ArgbEvaluator in ArgbTransition does, or
        // this cast fails.
        int color = ((Integer) animator.getAnimatedValue()).intValue();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.view.setFilter(colorFilter, XferModes.overlay, this.clipRect);
        this.view.invalidate();
    }
}
