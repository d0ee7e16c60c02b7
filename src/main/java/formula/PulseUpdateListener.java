/*
 * Converts each frame's animated float into a colour-matrix filter on the view, using the clip
 * rectangle given at construction. It then invalidates the view so the frame is redrawn.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.ColorFilteredView;

final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener 
{
    private ColorFilteredView view;
    private Rect clipRect;   
	
	PulseUpdateListener(ColorFilteredView view, Rect clipRect)
	{
		this.view = view;
		this.clipRect = clipRect;
	}

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float value = (Float) animation.getAnimatedValue();

        // scale down the red and green channels
        ColorMatrix cm = new ColorMatrix();
        // With a value of 0.9, red and green are scaled and blue and alpha kept, so 200,200,200
        // becomes 180,180,200.
        cm.setScale(value, value, 1, 1);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        view.setFilter(colorFilter, null, clipRect);        
        view.invalidate(); 
    }
}
