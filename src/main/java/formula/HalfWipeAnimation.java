/*
 * Animates a half-wipe by drawing a new mask bitmap on each frame and handing it to a
 * MaskedImageView. Progress maps to an angle from 0 to 180, and two mirrored edge points travel
 * from the top centre down both sides to the bottom centre. The normal mode fills the area they
 * have passed and the inverted mode fills the rest. initialize must store the size before the
 * first frame, as applyTransformation reads only these fields.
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

public final class HalfWipeAnimation extends Animation {
	// The view whose mask bitmap is redrawn for each frame of the half-wipe.
	private MaskedImageView mMaskView;
	// If true, the visible area shrinks as the wipe advances instead of growing.
	private boolean mInverted;
	// The width of the mask to which the wipe will be applied.
	private float mWidth;
	// The height of the mask to which the wipe will be applied.
	private float mHeight;

	
	/**
	 * Constructor.
	 * @param maskView The view whose mask is animated.
	 * @param inverted If true, the wipe is inverted.
	 */
	public HalfWipeAnimation(MaskedImageView maskView, boolean inverted) {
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
        // Progress 0..1 gives 0..180 degrees; the side phase starts at 45 (progress 0.25) and the
        // bottom phase at 135 (progress 0.75).
        float angle = 0.0f + 180.0f*interpolatedTime;
  
        // The float size is truncated, and a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap maskBitmap = Bitmap.createBitmap((int)mWidth, (int)mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        
        // The last frame is uniform, either opaque white or fully transparent, with no blurred
        // edge.
        if (dst>=1.0f) {
        	paint.setColor(mInverted? 0x00000000:0xFFFFFFFF);
        	canvas.drawRect(0, 0, mWidth, mHeight, paint);
        } else {
        	
        	paint.setColor(0x00000000);
        	canvas.drawRect(0, 0, mWidth, mHeight,paint);
        	
        	if (dst>0.0f) {
	            paint.setColor(0xFFFFFFFF);
	            paint.setStyle(Paint.Style.FILL);
	            paint.setAntiAlias(true);
	            // The blur radius is one percent of the width, e.g. 4 px on a 400 px mask.
	            paint.setMaskFilter(new BlurMaskFilter(0.01f*mWidth,BlurMaskFilter.Blur.NORMAL));
	            
	            Path splitPath = new Path();
	
	            if (mInverted) {
		            if (angle<45) {
		            	float mid = mWidth/2;
		            	// The edge points move linearly along the border rather than along a true
		            	// ray; at angle 22.5 on a 400 px width x is 100, so the top gap spans 100
		            	// to 300.
		            	float x = 0 + angle/45.0f*mid;
		            	splitPath.moveTo(mid,mHeight/2);
		            	splitPath.lineTo(mid-x,0);
		            	splitPath.lineTo(0,0);
		            	splitPath.lineTo(0,mHeight);
		            	splitPath.lineTo(mWidth,mHeight);
		            	splitPath.lineTo(mWidth,0);            
		            	splitPath.lineTo(mid+x,0);
		            } else if (angle<135) {
		            	float mid = mWidth/2;
		            	// Here x is a height on both sides, e.g. at angle 90 the points sit
		            	// halfway down and only the lower half stays filled.
		            	float x = (angle-45.0f)/90.0f*mHeight;
		            	splitPath.moveTo(mid,mHeight/2);
		            	splitPath.lineTo(mWidth,x);
		            	splitPath.lineTo(mWidth,mHeight);
		            	splitPath.lineTo(0,mHeight);
		            	splitPath.lineTo(0,x);
		            } else {
		            	float mid = mWidth/2;
		            	float x = (angle-135.0f)/45.0f*mid;
		            	float y = mHeight;
		            	splitPath.moveTo(mid,mHeight/2);
		            	splitPath.lineTo(mWidth-x,y);
		            	splitPath.lineTo(x,y);
		            }
		            splitPath.close();
	            } else {
		            if (angle<45) {
		            	float mid = mWidth/2;
		            	float x = 0 + angle/45.0f*mid;
		            	// Two triangles share the centre-to-top-centre edge, so the filled wedge
		            	// opens equally to both sides.
		            	splitPath.moveTo(mid,mHeight/2);
		            	splitPath.lineTo(mid,0);
		            	splitPath.lineTo(mid-x,0);
		            	splitPath.lineTo(mid,mHeight/2);
		            	splitPath.lineTo(mid,0);
		            	splitPath.lineTo(mid+x,0);
		            } else if (angle<135) {
		            	float mid = mWidth/2;
		            	float y = (angle-45.0f)/90.0f*mHeight;
		            	splitPath.moveTo(mid,mHeight/2);
		            	splitPath.lineTo(mid,0);
		            	splitPath.lineTo(mWidth,0);
		            	splitPath.lineTo(mWidth,y);
		            	splitPath.lineTo(mid,mHeight/2);
		            	splitPath.lineTo(mid,0);
		            	splitPath.lineTo(0,0);
		            	splitPath.lineTo(0,y);
		            } else {
		            	float mid = mWidth/2;
		            	float x = (angle-135.0f)/45.0f*mid;
		            	float y = mHeight;
		            	splitPath.moveTo(mid,mHeight/2);
		            	splitPath.lineTo(mid,0);
		            	splitPath.lineTo(mWidth,0);
		            	splitPath.lineTo(mWidth,mHeight);
		            	// The bottom points move inward by x and meet at the bottom centre as the
		            	// angle reaches 180, when the mask is fully filled.
		            	splitPath.lineTo(mWidth-x,y);
		            	splitPath.lineTo(mid,mHeight/2);
		            	splitPath.lineTo(mid,0);
		            	splitPath.lineTo(0,0);
		            	splitPath.lineTo(0,mHeight);
		            	splitPath.lineTo(x,y);
		            }
		            splitPath.close();
	            }
        	            
	            canvas.drawPath(splitPath, paint);
            }
        }
        
        // Only the mask changes per frame; the Transformation is left untouched.
        mMaskView.setMaskBitmap(maskBitmap);
	}	
}
