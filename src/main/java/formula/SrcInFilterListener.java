package formula;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

/**
 * Each animated color becomes a SRC_IN filter, which keeps the view's alpha but replaces its
 * colors, and then the view is redrawn.
 */
final class SrcInFilterListener implements ValueAnimator.AnimatorUpdateListener {
    private com.valroro.notes.ColorFilteredView view = null;
    private Rect clipRect = null;

    SrcInFilterListener(ArgbTransition owner, com.valroro.notes.ColorFilteredView paramColorFilteredView, Rect paramRect) {
        this.view = paramColorFilteredView;
        this.clipRect = paramRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        // The animator must produce Integer colors, or this cast fails.
        int color = ((Integer) paramValueAnimator.getAnimatedValue()).intValue();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.view.setFilter(colorFilter, XferModes.overlay, this.clipRect);
        this.view.invalidate();
    }
}
