/*
 * Splits a view into two halves whose masks slide apart or together. createAnimator snapshots the
 * view into a pooled bitmap, hides it, and rotates a copy to match the view's rotation. It then
 * builds one gradient mask per half and lays two MaskedImageViews showing that copy over the view
 * in its SingleSlideView parent. A SplitAnimation started on the first half moves both masks, and
 * the created views and bitmaps go into a SplitHolder keyed by the view. onViewHidden tears these
 * down and returns the bitmaps to BitmapPool; cancelAnimation only cancels the animation.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class SplitTransition extends DirectionalTransition
{
	/**
	 * Keyed by the original view; each value is a SplitHolder.
	 */
	private HashMap animators = new HashMap();
	/**
	 * Overwritten by every createAnimator call; the copies kept in each SplitHolder are what
	 * onViewHidden releases.
	 */
	private Bitmap fadeBitmapA;
	private Bitmap fadeBitmapB;
	private Bitmap snapshot;
	
	@Override
	public final int getBaseFlags() {
		return 0xC00000F0;
	}
	
	@Override
	public final int getOrFlags() {
		return 0;
	}

	@Override
    protected final ViewPropertyAnimator createAnimator(android.view.View view)
    {
		SingleSlideView parent = (SingleSlideView) view.getParent();
    	if (parent != null) {
            boolean viewInverted = (transitionFlags & 0x80000000) != 0;
            boolean leftInverse = (transitionFlags & 0x40) != 0;
            boolean rightInverse = (transitionFlags & 0x80) != 0;
            boolean vertical = (transitionFlags & 0x10) != 0;
            
            
            // Captures the view's current rendering at its own size before it is hidden; both
            // halves show this image instead of the view.
            snapshot = BitmapPool.obtain(null, view.getWidth(), view.getHeight());
            Canvas canvas = new Canvas(snapshot);
            view.draw(canvas);
            
    		view.setVisibility(android.view.View.INVISIBLE);
    		
            
            float rotation = view.getRotation();
            Matrix m = new Matrix();
            m.setRotate(rotation, 0, 0);
            
            // Rotates about the origin with filtering. For a non-zero rotation the result's bounds
            // differ from the view's, e.g. a 400x300 view at 90° gives 300x400.
            Bitmap result = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), view.getHeight(), m, true);
            
            int width = result.getWidth();
            int height = result.getHeight();
            
            float ratioX = 0.4f;
            float ratioY = 0.5f;
            
            
            // The first gradient runs across 40% to 50% of the width (or height when vertical),
            // and the second one further down across 50% to 60%. With width 1000 these are
            // 400..500 and 500..600.
            float startGradientX = vertical ? 0 : width * ratioX;
            float endGradientX = vertical ? 0 : width * (ratioY);
            
            float startGradientY = vertical ? height * ratioX : 0;
            float endGradientY = vertical ? height * (ratioY) : 0;
            
            // With rightInverse clear, half A's mask moves from -width/2 to 0 and half B's from
            // +width/2 to 0. With it set, both start at 0, A moving to -width/2 and B to +width/2.
            // Width 1000 gives -500 to 0 and 500 to 0. Vertical does the same on y with height.
            float startAX = vertical ? 0 : (rightInverse ? 0 : -width*ratioY);
            float endAX = vertical ? 0 : (rightInverse ? -width*ratioY : 0);
            
            float startAY = vertical ? (rightInverse ? 0 : -height*ratioY) : 0;
            float endAY = vertical ? (rightInverse ? -height*ratioY : 0) : 0;
            
            float startBX = vertical ? 0 : (rightInverse ? 0 : width*ratioY);
            float endBX = vertical ? 0 : (rightInverse ? width*ratioY : 0);
            
            float startBY = vertical ? (rightInverse ? 0 : height*ratioY) : 0;
            float endBY = vertical ? (rightInverse ? height*ratioY : 0) : 0;
            
            FloatPoint startPointA = new FloatPoint(startAX, startAY);
            FloatPoint endPointA = new FloatPoint(endAX, endAY);
            
            FloatPoint startPointB = new FloatPoint(startBX, startBY);
            FloatPoint endPointB = new FloatPoint(endBX, endBY);
            
            Paint paint = ImageUtils.obtainTextPaint();
            
            
            // True when rightInverse is set on an inverted view or leftInverse on a non-inverted
            // one. It swaps which end of each gradient is white, and the two gradients are always
            // opposite to each other.
            Boolean fadeOutFlag = (rightInverse && viewInverted) || (leftInverse && !viewInverted);
            
            Canvas bitmapCanvas;
            Shader gradient;
            android.view.View viewA;
            android.view.View viewB;
            
            fadeBitmapA = BitmapPool.obtain(null, width, height);
            gradient = new LinearGradient(startGradientX, startGradientY, endGradientX, endGradientY, new int[]
        						{ (fadeOutFlag ? Color.WHITE : Color.TRANSPARENT), (fadeOutFlag ? Color.TRANSPARENT : Color.WHITE) },
        						null, Shader.TileMode.CLAMP); 
			bitmapCanvas = new Canvas(fadeBitmapA);
            paint.setShader(gradient);
            bitmapCanvas.drawRect(0, 0, width, height, paint);
            
            
            
            startGradientX = vertical ? 0 : width * (0.5f);
            endGradientX = vertical ? 0 : width * (0.6f);
            
            startGradientY = vertical ? height * (0.5f) : 0;
            endGradientY = vertical ? height * (0.6f) : 0;

            fadeBitmapB = BitmapPool.obtain(null, width, height);
			gradient = new LinearGradient(startGradientX, startGradientY, endGradientX, endGradientY, new int[]
    						{ (fadeOutFlag ? Color.TRANSPARENT : Color.WHITE), (fadeOutFlag ? Color.WHITE : Color.TRANSPARENT) },
    						null, Shader.TileMode.CLAMP); 
			bitmapCanvas = new Canvas(fadeBitmapB);
			
        	paint.setShader(gradient);
        	bitmapCanvas.drawRect(0, 0, width, height, paint);

        	
            viewA = new MaskedImageView(view.getContext());
            viewA.setBackgroundColor(0);
            
        	((MaskedImageView)viewA).setImageBitmap(result);
        	
        	// Half A's mask rectangle is the left half, or the top half when vertical.
        	int maskWidth = vertical ? width : width / 2;
        	int maskHeight = vertical ? height / 2 : height;
        	
        	Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);
        	((MaskedImageView)viewA).setMaskParams(fadeBitmapA,
                    (int)startPointA.x, (int)startPointA.y,
                    width, height,
                    false, false, maskRect);
        	
        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			viewA.setLayoutParams(params);

			// Centres the rotated copy on the view: a 400x300 view with a 300x400 copy gives
			// offsets (50,-50).
			int offsetX = (view.getWidth() - width)/2;
			int offsetY = (view.getHeight() - height)/2;
			int left = view.getLeft() + offsetX;
			int top = view.getTop() + offsetY;
			int right = left+width;
			int bottom = top+height;

			parent.addView(viewA);
			viewA.layout(left, top, right, bottom);
			
            
            viewB = new MaskedImageView(view.getContext());
            viewB.setBackgroundColor(0);
            
            ((MaskedImageView)viewB).setImageBitmap(result);
            
            int maskXB = vertical ? 0 : width/2;
            int maskYB = vertical ? height/2 : 0;
            // These hold right and bottom edges, not sizes: horizontal width 1000 gives the rect
            // (500,0,1000,height), the right half; vertical gives the bottom half.
            int maskWidthB = vertical ? width + maskXB : width/2+maskXB;
        	int maskHeightB = vertical ? height/2+maskYB : height + maskYB;
            Rect maskRectB = new Rect(maskXB, maskYB, maskWidthB, maskHeightB);
        	((MaskedImageView)viewB).setMaskParams(fadeBitmapB,
                    (int)startPointB.x, (int)startPointB.y,
                    width, height,
                    false, false, maskRectB);
        	
			viewB.setLayoutParams(params);
			
			parent.addView(viewB);
			viewB.layout(left, top, right, bottom);
            
			
            SplitAnimation anim = new SplitAnimation(
            		(MaskedImageView)viewA, (MaskedImageView) viewB,
            		startPointA.x, endPointA.x,
            		startPointA.y, endPointA.y,
            		startPointB.x, endPointB.x,
            		startPointB.y, endPointB.y
            		);
            
            // Runs for at least one second: duration 600 runs for 1000 ms, while 1500 stays 1500.
            anim.setDuration((long)(duration < 1000.0f ? 1000.0f : duration));
            
            anim.setStartOffset((long)startDelay);
            anim.setAnimationListener(new SplitListener(this, this, view));
             

            SplitHolder holder = new SplitHolder();
            
            holder.viewA = (MaskedImageView)viewA;
            holder.viewB = (MaskedImageView)viewB;
            holder.parent = parent;
            holder.bitmapA = fadeBitmapA;
            holder.bitmapB = fadeBitmapB;
            holder.snapshot = snapshot;
            holder.animation = anim;
            
            animators.put(view, holder);
            
            ((MaskedImageView)viewA).startAnimation(anim);
    	}
        
        // Always returns null, whether or not a parent was found.
        return null;
    }

    @Override
    public final void onViewHidden(android.view.View view)
    {
    	boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
    	
        // INVISIBLE when bit 0x80000000 is set, otherwise VISIBLE; applied even when no holder
        // exists.
        view.setVisibility(viewInvisible ? android.view.View.INVISIBLE : android.view.View.VISIBLE);

        SplitHolder holder = (SplitHolder)animators.get(view);
        // No holder means nothing was created for this view, e.g. it had no parent; then only
        // visibility and super run.
        if (holder != null)
        {
        	if (holder.parent != null)
        	{
        		holder.parent.removeView(holder.viewA);
        		holder.parent.removeView(holder.viewB);
        	}
        	
        	// Recycled after removal from the parent, then dropped from the holder.
        	holder.viewA.recycle();
        	holder.viewB.recycle();
        	
        	holder.viewA = null;
        	holder.viewB = null;
        	
        	// Releases the holder's bitmaps, which stay valid even after later calls overwrite the
        	// fields.
        	BitmapPool.release(holder.bitmapA);
        	BitmapPool.release(holder.bitmapB);
        	BitmapPool.release(holder.snapshot);
    	
        	animators.remove(view);
        }
    	
    	super.onViewHidden(view);
    }

	@Override
	final void cancelAnimation(BaseOfficeDocumentFrameView slideView,
			boolean reverse, boolean pinned) {
		super.cancelAnimation(slideView, reverse, pinned);
		
		((android.view.View)slideView).clearAnimation();
		
        // Only the animation is cancelled; views, bitmaps and the entry stay until onViewHidden.
        if (animators.containsKey(slideView))
        {
            SplitHolder holder = (SplitHolder)animators.get(slideView);
            
            if (holder.animation != null) {
            	holder.animation.cancel();
            }
        }
	}
}
