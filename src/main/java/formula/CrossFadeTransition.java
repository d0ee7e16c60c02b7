/*
 * Cross-fades between two slide bitmaps by hiding the slide and laying two ImageViews over its
 * pixel frame in the texture view's parent. The back image shows firstBitmap and starts opaque;
 * the front image shows secondBitmap and starts transparent. Their alphas are then animated,
 * either one after the other or together, depending on bit 0x200 of transitionFlags. The end
 * listener on the front fade calls onFinished, which shows the slide again and notifies the view.
 * stop removes both overlays, so start must have run first.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class CrossFadeTransition extends BitmapTransitionBase 
{
	@Override
	public final int getBaseFlags()
	{
		return 512;
	}
	
	@Override
	public final int getOrFlags()
	{
		return 2048;
	}
	/**
	 * Shows secondBitmap; it fades in from alpha 0 to 1.
	 */
	private ImageView frontImage;
	/**
	 * Shows firstBitmap and is added after frontImage, so it is drawn above it; it fades out from
	 * alpha 1 to 0.
	 */
	private ImageView backImage;
	
	@Override
	public final void start()
	{
		FrameLayout textureParent =  (FrameLayout)textureView.getParent();

		pixelRect = slideView.getPixelFrame();
		// The overlays stand in for the slide while it is invisible; onFinished makes it visible
		// again.
		slideView.setVisibility(View.INVISIBLE);

		int x = (int)pixelRect.left;
		int y = (int)pixelRect.top;
		float endX = pixelRect.right;
		float endY = pixelRect.bottom;

		// Both overlays use one size taken from the pixel frame and truncated to whole pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)pixelRect.width(),(int)pixelRect.height()); 

		frontImage = new ImageView( slideView.getContext() );
		frontImage.setLayoutParams(params);

		textureParent.addView(frontImage);
		frontImage.setImageBitmap(secondBitmap);
		frontImage.setX(x);
		frontImage.setY(y);
		frontImage.setBackgroundColor(Color.TRANSPARENT);
		frontImage.setAlpha(0.0f);
		
		
		backImage = new ImageView( slideView.getContext() );
		backImage.setLayoutParams(params); 

		textureParent.addView(backImage);
		backImage.setImageBitmap(firstBitmap);
		backImage.setX(x);
		backImage.setY(y);
		backImage.setBackgroundColor(Color.TRANSPARENT);
		backImage.setAlpha(1.0f);

		// cross fade images
		float startDuration = duration;
		// The sequential branch gives each fade half the duration, so both branches last the full
		// duration; for example, 1000 ms gives two 500 ms fades.
		float endDuration = duration * 0.5f; 
				
		boolean waitFlag = (transitionFlags & 0x200)!=0;
		
		if(waitFlag)
		{
			ObjectAnimator backAlpha = ObjectAnimator.ofFloat(backImage, "alpha", new float[] {1.0f, 0.0f});
			backAlpha.setDuration((long)endDuration);
			
			ObjectAnimator frontAlpha = ObjectAnimator.ofFloat(frontImage, "alpha", new float[] {0.0f, 1.0f});
			frontAlpha.setDuration((long)endDuration);
			frontAlpha.addListener(new CrossFadeToEndListener(this));
			
			AnimatorSet set = new AnimatorSet();
			set.play(backAlpha);
			// The front fade starts only after the back fade has ended.
			set.play(frontAlpha).after(backAlpha);
			set.start();
		}
		else 
		{
			ObjectAnimator backAlpha = ObjectAnimator.ofFloat(backImage, "alpha", new float[] {1.0f, 0.0f});
			backAlpha.setDuration((long)startDuration);
			
			ObjectAnimator frontAlpha = ObjectAnimator.ofFloat(frontImage, "alpha", new float[] {0.0f, 1.0f});
			frontAlpha.setDuration((long)startDuration);
			frontAlpha.addListener(new CrossFadeFromEndListener(this));
			
			AnimatorSet set = new AnimatorSet();
			// Both fades run together over the full duration, and the front fade carries the end
			// listener.
			set.play(backAlpha).with(frontAlpha);
			set.start();
		}
	}	
	
	@Override
	public final void onFinished(SlideEffectBase effect, boolean result)
	{	
		slideView.setVisibility(View.VISIBLE);
		// The effect passed in is cast back; both end listeners pass this transition as the
		// effect.
		view.onPlayTransitionReady((BitmapTransitionBase) effect);
	}	

	@Override
	public final void stop()
	{
		// Both overlays are dereferenced here, so start must already have run; they are detached
		// before the base stop runs.
		FrameLayout textureParent =  (FrameLayout)textureView.getParent();
		backImage.setVisibility(View.INVISIBLE);
		frontImage.setVisibility(View.INVISIBLE);
		textureParent.removeView(backImage);
		textureParent.removeView(frontImage);

		super.stop();
	}
		
}
