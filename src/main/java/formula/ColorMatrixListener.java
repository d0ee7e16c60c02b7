/*
 * Turns each animated float into a ColorMatrix that scales red and blue by that value while
 * leaving green and alpha unchanged. The result is installed as the view's filter together with
 * the stored clip rectangle, and the view is then invalidated. For example, a value of 0.25 keeps
 * a quarter of the red and blue, leaving green dominant.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.ColorFilteredView;

final class ColorMatrixListener implements ValueAnimator.AnimatorUpdateListener
{
    private ColorFilteredView view;
    private Rect clipRect;
    
    ColorMatrixListener(final FadeScaleEffect fadeScaleEffect, final ColorFilteredView view, final Rect clipRect) {
        this.view = view;
        this.clipRect = clipRect;
    }
    
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float floatValue = (Float)valueAnimator.getAnimatedValue();
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(floatValue, 1.0f, floatValue, 1.0f);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        this.view.setFilter(filter, null, this.clipRect);
        this.view.invalidate();
    }
}
