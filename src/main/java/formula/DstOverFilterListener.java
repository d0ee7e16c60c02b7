/*
 * On each frame, turns the animated color into a DST_OVER color filter, applies it to the view
 * with the multiply transfer mode and the clip rect, and redraws.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

final class DstOverFilterListener implements ValueAnimator.AnimatorUpdateListener {
    private com.valroro.notes.ColorFilteredView view = null;
    private Rect clipRect = null;

    DstOverFilterListener(ColorFadeAnimator owner, com.valroro.notes.ColorFilteredView view, Rect clipRect) {
        this.view = view;
        this.clipRect = clipRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield Integer values, such as an ARGB color, or this cast fails.
        int color = ((Integer) animation.getAnimatedValue()).intValue();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.DST_OVER);
        this.view.setFilter(colorFilter, XferModes.multiply, this.clipRect);
        this.view.invalidate();
    }
}
