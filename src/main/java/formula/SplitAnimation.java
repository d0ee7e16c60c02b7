/*
 * Animation that slides the mask offsets of two MaskedImageViews in a straight line from their
 * start points to their end points. The Transformation is not touched, so only the masks move. One
 * instance drives both views, so it only needs to run on one of them.
 */
package formula;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class SplitAnimation extends Animation
{
	private MaskedImageView viewA;
	private MaskedImageView viewB;
	
    private float startX1;
    private float startY1;
    
    private float endX1;
    private float endY1;

    private float startX2;
    private float startY2;
    
    private float endX2;
    private float endY2;
    
    /**
     * Arguments are grouped per axis (startX1, endX1, startY1, endY1), not per point.
     */
    public SplitAnimation(
    		MaskedImageView viewA, MaskedImageView viewB,
    		float startX1, float endX1,
    		float startY1, float endY1,
    		float startX2, float endX2,
    		float startY2, float endY2) {
    	this.viewA = viewA;
    	this.viewB = viewB;
    	
    	this.startX1 = startX1;
    	this.startY1 = startY1;
    	
        this.endX1 = endX1;
        this.endY1 = endY1;
        
        
    	this.startX2 = startX2;
    	this.startY2 = startY2;
    	
        this.endX2 = endX2;
        this.endY2 = endY2;
	}
    
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation truncated toward zero: startX1 -500 and endX1 0 at t 0.25 give
        // -375.
        int offsetX1 = (int) (startX1 + (endX1 - startX1) * interpolatedTime);
        int offsetY1 = (int) (startY1 + (endY1 - startY1) * interpolatedTime);
        
        viewA.setMaskOffset(offsetX1, offsetY1);
        
        
        int offsetX2 = (int) (startX2 + (endX2 - startX2) * interpolatedTime);
        int offsetY2 = (int) (startY2 + (endY2 - startY2) * interpolatedTime);
        
        viewB.setMaskOffset(offsetX2, offsetY2);
	}
}
