/*
 * Builds a two-image texture effect over a view. createAnimator snapshots the view, rotates the
 * snapshot, hides the view, and crops the slide area beneath it. It places a transparent
 * TextureView at the view's bounds and passes the slide crop and the rotated snapshot to
 * setupTextures. The inherited animator then runs on that overlay. holders maps each overlay to
 * its RotatedBitmapHolder, and onViewHidden posts a RemoveViewRunnable to restore the view and
 * remove the overlay.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

public final class RotatedBitmapTransition extends TextureCrossfadeAnimator {
	/**
	 * Package-private so RemoveViewRunnable can read it; keyed by the overlay TextureView, not the
	 * content view.
	 */
	HashMap holders;
	
	public RotatedBitmapTransition() {
		holders = new HashMap();
	}
	
	@Override
	public final int getEffectType() {
		return EffectType.ZOOM;
	}
	
	@Override
	public final int getBaseFlags() {
		return 0xc0000000;
	}
	
	@Override
	protected final ViewPropertyAnimator createAnimator(final View contentView) {
		RotatedBitmapHolder holder = null;
		ViewPropertyAnimator requestedAnimator = null;
		// The parent must be a SingleSlideView or null; with no parent null is returned and no
		// overlay is made.
		SingleSlideView singleSlide = (SingleSlideView) contentView.getParent();
		if (singleSlide != null) {
			Bitmap initialBitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(initialBitmap);
			contentView.draw(canvas);
			
			// Hiding the view before the slide is drawn below keeps it out of the slide bitmap, so
			// the crop shows only what lies behind it.
			contentView.setVisibility(View.INVISIBLE);
			
			float viewRotation = contentView.getRotation();
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.setRotate(viewRotation, 0.0F, 0.0F);
			Bitmap rotatedBitmap = Bitmap.createBitmap(initialBitmap, 0, 0, contentView.getWidth(), contentView.getHeight(), rotateMatrix, true);
			
			int croppedWidth = rotatedBitmap.getWidth();
			int croppedHeight = rotatedBitmap.getHeight();
			
			Bitmap slideBitmap = Bitmap.createBitmap(singleSlide.getWidth(), singleSlide.getHeight(), Bitmap.Config.ARGB_8888);
			singleSlide.draw(new Canvas(slideBitmap));
			
			// The crop at the view's left/top with the rotated size; any part outside slideBitmap
			// stays transparent.
			Bitmap croppedBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
			// Example: a view at left 30 and top 40 shifts the slide by (-30, -40), so slide pixel
			// (30, 40) lands at crop pixel (0, 0).
			new Canvas(croppedBitmap).drawBitmap(slideBitmap, -contentView.getLeft(), -contentView.getTop(), null);
			
			TextureView oppositeView = new TextureView(contentView.getContext());
			oppositeView.setBackgroundColor(0);
			oppositeView.setLayoutParams(new FrameLayout.LayoutParams(croppedWidth, croppedHeight));
			oppositeView.setOpaque(false);
			singleSlide.addView(oppositeView);
			// Laid out over the view's unrotated bounds, while its layout params carry the rotated
			// size.
			oppositeView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
			
			//store them for later
			holder = new RotatedBitmapHolder(this, (byte) 0);
			holder.contentView = contentView;
			holder.textureView = oppositeView;
			holder.parentSlide = singleSlide;
			holders.put(oppositeView, holder);
			
			//set up the textures
			setupTextures(oppositeView, this, croppedBitmap, rotatedBitmap, requestedFlags, startDelay, duration, steps);
			//start animation with textureView
			requestedAnimator = super.createAnimator(oppositeView);
		}
		
		return requestedAnimator;
	}
	
	@Override
	public final void onViewHidden(View contentView) {
		//remove textureView from parentSlide once it is hidden (on the main thread)
		Runnable runnable = new RemoveViewRunnable(this, contentView);
		// Posting defers the removal to a later pass of the main loop instead of doing it inside
		// this call.
		new Handler(Looper.getMainLooper()).post(runnable);
		//call super
		super.onViewHidden(contentView);
	}
}
