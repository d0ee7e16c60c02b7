/*
 * Replaces a view with a snapshot whose mask shape is animated. createAnimator draws the view into
 * a pooled bitmap, hides the view, and adds a MaskedImageView showing a rotated copy to the parent
 * SingleSlideView. It then starts a MaskShapeAnimation that redraws that view's mask on each
 * frame. Each view's overlay, bitmaps and animation are kept in a MaskedViewHolder in activeViews.
 * onViewHidden uses the holder to remove the overlay and release the bitmaps, and cancelAnimation
 * uses it to stop the animation.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class MaskedBitmapTransition extends DirectionalTransition {
	private Bitmap sourceBitmap;
	private Bitmap maskBitmap;
	private HashMap activeViews;
	
	public MaskedBitmapTransition() {
		activeViews = new HashMap();
	}
	
	@Override
	public final int getBaseFlags() {
		return 0xc30000c0;
	}
	
	@Override
	public final int getOrFlags() {
		return 0;
	}
	
	@Override
	protected final ViewPropertyAnimator createAnimator(View contentView) {
		boolean reverse = false;
		MaskedViewHolder holder = null;
		ViewPropertyAnimator requestedAnimator = null;
		// The parent must be a SingleSlideView or null; with no parent nothing is built and null
		// is returned.
		SingleSlideView singleSlide = (SingleSlideView) contentView.getParent();
		if (singleSlide != null) {
			// Pooled bitmap sized to the view; it is returned to BitmapPool in onViewHidden.
			sourceBitmap = BitmapPool.obtain(null, contentView.getWidth(), contentView.getHeight());
			Canvas canvas = new Canvas(sourceBitmap);
			contentView.draw(canvas);
			
			// The view is hidden only after it has been drawn into the snapshot, so the snapshot
			// still has its content.
			contentView.setVisibility(View.INVISIBLE);
			
			float contentViewRotation = contentView.getRotation();
			Matrix rotateMatrix = new Matrix();
			// Rotation is about the origin, and a bitmap built with a matrix is sized to the
			// rotated bounds. For example, 100x50 turned 90 degrees becomes 50x100, so width and
			// height below may differ from the view's.
			rotateMatrix.setRotate(contentViewRotation, 0.0F, 0.0F);
			Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, contentView.getWidth(), contentView.getHeight(), rotateMatrix, true);
			
			int width = rotatedBitmap.getWidth();
			int height = rotatedBitmap.getHeight();
			
			Paint paint = ImageUtils.obtainTextPaint();
			maskBitmap = BitmapPool.obtain(null, width, height);
			Canvas maskCanvas = new Canvas(maskBitmap);
			maskCanvas.drawRect(0.0F, 0.0F, width, height, paint);
			
			MaskedImageView maskedImageView = new MaskedImageView(contentView.getContext());
			maskedImageView.setBackgroundColor(0);
			maskedImageView.setMaskParams(maskBitmap, 0, 0, width, height, false, false, null);
			maskedImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			singleSlide.addView(maskedImageView);
			// The overlay is laid out over the view's own bounds, while its layout params carry
			// the rotated size.
			maskedImageView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
			maskedImageView.setImageBitmap(rotatedBitmap);
			// Keeps only the shape bits: 0x1000000 gives a rectangle, 0x2000000 a diamond, and
			// anything else an oval.
			int shapeMask = 0x3000000 & transitionFlags;
			
			//reverse when full flag is Reverse
			if ((transitionFlags & 0x80) != 0) {
				reverse = true;
			}
			
			MaskShapeAnimation animation = new MaskShapeAnimation(maskedImageView, reverse, shapeMask, true);
			animation.setDuration((long) duration);
			animation.setStartOffset((long) startDelay);
			animation.setAnimationListener(new MaskedBitmapEndListener(this, this, contentView));
			
			//store them for later
			holder = new MaskedViewHolder(this, (byte) 0);
			holder.maskedView = maskedImageView;
			holder.parentSlide = singleSlide;
			holder.maskBitmap = maskBitmap;
			holder.sourceBitmap = sourceBitmap;
			holder.animation = animation;
			// Keyed by the original content view, which is what onViewHidden and cancelAnimation
			// look up.
			activeViews.put(contentView, holder);
			
			//start animation with maskedImageView
			maskedImageView.startAnimation(animation);
		}
		
		// Always null: the effect runs through startAnimation on the overlay, not a
		// ViewPropertyAnimator.
		return requestedAnimator;
	}
	
	@Override
	public final void onViewHidden(View contentView) {
		//remove the MaskedImageView from parentSlide once it is hidden
		//set the visibility back to VISIBLE or INVISIBLE (depending on forward or reverse)
		contentView.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		
		MaskedViewHolder holder = (MaskedViewHolder)activeViews.get(contentView);
		if (holder != null) {
			//always remove MaskedImageView
			if (holder.parentSlide != null) {
				holder.parentSlide.removeView(holder.maskedView);
			}
			//recycle bitmaps
			holder.maskedView.recycle();
			holder.maskedView = null;
			// Both pooled bitmaps go back to BitmapPool once the overlay no longer uses them.
			BitmapPool.release(holder.maskBitmap);
			BitmapPool.release(holder.sourceBitmap);
			
			//release the animation holder
			activeViews.remove(contentView);
		}
		
		//call super
		super.onViewHidden(contentView);
	}
	
	@Override
	final void cancelAnimation(BaseOfficeDocumentFrameView contentView, boolean flag, boolean flag1) {
		super.cancelAnimation(contentView, flag, flag1);
		contentView.clearAnimation();
		if (activeViews.containsKey(contentView)) {
			MaskedViewHolder holder = (MaskedViewHolder)activeViews.get(contentView);
			if (holder.animation != null) {
				holder.animation.cancel();
			}
		}
	}
}
