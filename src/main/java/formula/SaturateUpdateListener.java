package formula;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

/**
 * Builds a new saturation matrix filter on each frame. A value of 1 keeps full color and 0 gives
 * grayscale.
 */
final class SaturateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private com.valroro.notes.ColorFilteredView view;
    private Rect clipRect;

    SaturateUpdateListener(SaturateTransition paramSaturateTransition, com.valroro.notes.ColorFilteredView paramColorFilteredView, Rect paramRect) {
        this.view = paramColorFilteredView;
        this.clipRect = paramRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        // The animator must be built with ofFloat, or this cast fails.
        float percentValue = ((Float) paramValueAnimator.getAnimatedValue()).floatValue();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(percentValue);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        // Null is passed where the tint listeners pass a transfer mode.
        this.view.setFilter(colorMatrixColorFilter, null, this.clipRect);
        this.view.invalidate();
    }
}
