/*
 * Applies each animated ARGB value from the second half of a colour fade as a DST-mode colour
 * filter, combined through XferModes.screen with no clip. It then invalidates the view so the new
 * filter is drawn on the next frame.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.valroro.notes.ColorFilteredView;

final class ColorFadeInListener implements ValueAnimator.AnimatorUpdateListener
{
    private ColorFilteredView view;
    
    ColorFadeInListener(final ColorFadeEffect colorFadeEffect, final ColorFilteredView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(intValue, PorterDuff.Mode.DST);
        this.view.setFilter(filter, XferModes.screen, null);
        this.view.invalidate();
    }
}
