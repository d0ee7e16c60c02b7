/*
 * Animates a clock-hand reveal by drawing a new mask bitmap on each frame and passing it to a
 * MaskedImageView. Progress maps to an angle from 0 to 360, measured clockwise from the top
 * centre. The normal mode fills the sector the hand has swept and the inverted mode fills the
 * rest. The hand's end point walks the mask border and reaches the corners at 45, 135, 225 and 315
 * whatever the aspect ratio.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class RadialSweepAnimation extends Animation {
	// The view whose mask bitmap is redrawn for each frame of the sweep.
	private MaskedImageView mMaskView;
	// The width of the mask to which the wipe will be applied.
	private float mWidth;
	// The height of the mask to which the wipe will be applied.
	private float mHeight;
	// If true, the visible area shrinks as the sweep advances instead of growing.
	private boolean mInverted;
	
	/**
	 * Constructor.
	 * @param maskView The view whose mask is animated.
	 * @param inverted If true, the sweep is inverted.
	 */
	public RadialSweepAnimation(MaskedImageView maskView, boolean inverted) {
		mMaskView = maskView;
		mInverted = inverted;
	}

	
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		mWidth = width;
		mHeight = height;
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	
	@Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
		float dst = interpolatedTime;
        // For example, progress 0.5 gives 180, where the hand points at the bottom centre.
        float angle = 0 + 360*interpolatedTime;
  
        Bitmap maskBitmap = Bitmap.createBitmap((int)mWidth, (int)mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        
        // The last frame is uniform: opaque white, or fully transparent when inverted.
        if (dst>=1.0f) {
        	paint.setColor(mInverted? 0x00000000:0xFFFFFFFF);
        	canvas.drawRect(0, 0, mWidth, mHeight, paint);
        } else {
        	
        	paint.setColor(0x00000000);
        	canvas.drawRect(0, 0, mWidth, mHeight,paint);
        	
        	if (dst>0.0f) {
        		
                float r = (float)Math.max(mHeight, mWidth) / 2;
                float midX = (float)mWidth / 2;
                float midY = (float)mHeight / 2;
                float x = midX + (float)(r * Math.sin(Math.toRadians(angle)));
                float y = midY + (float)-(r * Math.cos(Math.toRadians(angle)));

	            paint.setColor(0xFFFFFFFF);
	            paint.setStyle(Paint.Style.FILL);
	            paint.setAntiAlias(true);
	            paint.setMaskFilter(new BlurMaskFilter(0.01f*mWidth,BlurMaskFilter.Blur.NORMAL));
	            
	            Path splitPath = new Path();
	
	            splitPath.moveTo(mWidth/2,mHeight/2);
	            if (mInverted) {
		            if (angle<45) {
		            	// Angle 0 gives half the width, the top centre, and angle 45 gives the
		            	// full width, the top-right corner.
		            	x = (angle+45)/90.0f*mWidth;
		            	y = 0;
		                splitPath.lineTo(x,y);
		            	splitPath.lineTo(mWidth,0);
		            	splitPath.lineTo(mWidth,mHeight);
		            	splitPath.lineTo(0,mHeight);
		            	splitPath.lineTo(0,0);
		            } else if (angle<135) {
		            	float mid = mHeight;
		            	x = mWidth;
		            	y = (angle-45)/90.0f*mid;
		                splitPath.lineTo(x,y);
		            	splitPath.lineTo(mWidth,mHeight);
		            	splitPath.lineTo(0,mHeight);
		            	splitPath.lineTo(0,0);
		            } else if (angle<225) {
		            	float mid = mWidth;
		            	// Along the bottom the point runs right to left, e.g. width 200 at angle
		            	// 180 gives 200 - 45/90*200 = 100, the bottom centre.
		            	x = mid - ((angle-135)/90.0f*mid);
		            	y = mHeight;
		                splitPath.lineTo(x,y);
		            	splitPath.lineTo(0,mHeight);
		            	splitPath.lineTo(0,0);
		            } else if (angle<315) {
		        		float mid = mHeight;
		            	x = 0;
		            	// The point runs up the left side, from the bottom-left corner toward the
		            	// top-left corner.
		            	y = mid - ((angle-225)/90.0f*mid);
		                splitPath.lineTo(x,y);	            	
		            	splitPath.lineTo(0,0);
		            } else {
		        		float mid = mWidth;
		            	x = ((angle-315)/90.0f*mid);
		            	y = 0;
		                splitPath.lineTo(x,y);		              
		            }
		            // Ending at the top centre leaves out the swept sector between it and the hand
		            // point; near 360 the hand point reaches the top centre again and the filled
		            // area shrinks to nothing.
		            splitPath.lineTo(mWidth/2,0);
		            splitPath.close();
	            } else {
		            // The filled sector starts with the ray from the centre to the top centre.
		            splitPath.lineTo(mWidth/2,0);
		            // Walk the corners already passed by the sweep, then end at the sweep point on the edge
		            if (angle<45) {
		            	x = (angle+45)/90.0f*mWidth;
		            	y = 0;
		            } 
		            if (angle>=45) {
		            	x = mWidth;
		            	y = (angle-45)/90.0f*mHeight;
		            	splitPath.lineTo(mWidth,0);	            	              
		            }
		            // Example on a 200 x 100 mask at angle 200: corners (200,0) and (200,100) are
		            // added and the end point lands at x = 200 - 65/90*200, about 55.6, on the
		            // bottom edge.
		            if (angle>=135) {
		            	x = mWidth-(angle-135)/90.0f*mWidth;
		            	y = mHeight;
		            	splitPath.lineTo(mWidth,mHeight);	            	           
		            }
		            if (angle>=225) {
		            	x = 0;
		            	y = mHeight-(angle-225)/90.0f*mHeight;
		            	splitPath.lineTo(0,mHeight);	            	           
		            }
		            if (angle>=315) {
		            	x = (angle-315)/90.0f*mWidth;
		            	y = 0;
		            	splitPath.lineTo(0,0);	            	           
		            }
		            // Closing returns to the centre, which completes the swept sector.
		            splitPath.lineTo(x,y);
		            splitPath.close();
	            }
	            
	            canvas.drawPath(splitPath, paint);
            }
        }
        
        // Only the mask changes per frame; the Transformation is left untouched.
        mMaskView.setMaskBitmap(maskBitmap);
	}	
}
