/*
 * On each frame, builds a DST color filter from the current interpolated color and sets it on the
 * view with the screen transfer mode. It then invalidates the view so it redraws.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.valroro.notes.ColorFilteredView;

final class TintUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    TintUpdateListener(TintAnimator animator,
                              ColorFilteredView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast to Integer holds because the animator interpolates int colors with
        // ArgbEvaluator.
        int color = (Integer)animator.getAnimatedValue();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.DST);
        view.setFilter(filter, XferModes.screen, null);
        view.invalidate();
    }

    private ColorFilteredView view;
}
