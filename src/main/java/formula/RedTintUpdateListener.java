/*
 * On each frame, builds a SRC_ATOP color filter from the current interpolated color and sets it on
 * the view with the multiply transfer mode. It then invalidates the view so it redraws.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.valroro.notes.ColorFilteredView;

final class RedTintUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    RedTintUpdateListener(RedTintAnimator animator,
                         ColorFilteredView view,
                         Rect bounds) {
        this.view = view;
        this.bounds = null;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast to Integer holds because the animator interpolates int colors with
        // ArgbEvaluator.
        int color = (Integer)animator.getAnimatedValue();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setFilter(filter, XferModes.multiply, bounds);
        view.invalidate();
    }

    private Rect bounds;
    private ColorFilteredView view;
}
