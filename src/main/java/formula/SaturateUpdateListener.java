/*
 * Each frame, builds a saturation color matrix from the animated Float, wraps it in a filter,
 * applies it to the view with no transfer mode, and redraws.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

final class SaturateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private com.valroro.notes.ColorFilteredView view;
    private Rect clipRect;

    SaturateUpdateListener(SaturateTransition owner, com.valroro.notes.ColorFilteredView view, Rect clipRect) {
        this.view = view;
        this.clipRect = clipRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, as ofFloat does, or this cast fails.
        float saturation = ((Float) animator.getAnimatedValue()).floatValue();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A value of 1 leaves colors unchanged, 0 gives grayscale, and 0.5 is halfway between.
        colorMatrix.setSaturation(saturation);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        this.view.setFilter(colorMatrixColorFilter, null, this.clipRect);
        this.view.invalidate();
    }
}
