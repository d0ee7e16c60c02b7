/*
 * Turns each frame's animated float into a colour-matrix filter and applies it to the view with
 * the clip rectangle given at construction. It then invalidates the view so the new filter is
 * drawn.
 */
package formula;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.ColorFilteredView;

final class DimUpdateListener implements ValueAnimator.AnimatorUpdateListener 
{
    private ColorFilteredView view;
    private Rect clipRect;   
	
	DimUpdateListener(ColorFilteredView view, Rect clipRect)
	{
		this.view = view;
		this.clipRect = clipRect;
	}

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // The cast relies on the animator producing floats; DimAnimator attaches this listener
        // only to a ValueAnimator.ofFloat.
        float value = (Float) animation.getAnimatedValue();

        // scale down the green and blue channels
        ColorMatrix cm = new ColorMatrix();
        // With a value of 0.5, red and alpha are kept and green and blue are halved, so
        // 200,200,200 becomes 200,100,100.
        cm.setScale(1, value, value, 1);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        view.setFilter(colorFilter, null, clipRect);        
        view.invalidate(); 
    }
}
