/*
 * Flips between two slide bitmaps. The slide is hidden and two ImageViews are placed on its pixel
 * frame in the texture view's parent: firstBitmap in the back image, which is added last and drawn
 * on top, and secondBitmap in the front image. Both are animated at once by a pair of
 * FlipAnimations configured from bits of transitionFlags. onFinished only notifies the view. stop
 * shows the slide again and removes both overlays, so it depends on start having run.
 */
package formula;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import citrix.android.content.Context;

public class FlipTransition extends BitmapTransitionBase 
{
	@Override
	public final int getBaseFlags()
	{
		return 15;
	}
	
	@Override
	public int getOrFlags()
	{
		return 640;
	}
		
	private ImageView frontImage;
	ImageView backImage;
	
	
	@Override
	public final void start()
	{
		FrameLayout textureParent =  (FrameLayout)textureView.getParent();

		pixelRect = slideView.getPixelFrame();
		slideView.setVisibility(View.INVISIBLE);

		int x = (int)pixelRect.left;
		int y = (int)pixelRect.top;
		float endX = pixelRect.right;
		float endY = pixelRect.bottom;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)pixelRect.width(),(int)pixelRect.height()); 

		frontImage = new ImageView( slideView.getContext() );
		frontImage.setLayoutParams(params);

		textureParent.addView(frontImage);
		frontImage.setImageBitmap(secondBitmap);
		frontImage.setX(x);
		frontImage.setY(y);


		backImage = new ImageView( slideView.getContext() );
		backImage.setLayoutParams(params); 

		textureParent.addView(backImage);
		backImage.setImageBitmap(firstBitmap);
		backImage.setX(x);
		backImage.setY(y);

		slideView.showSlideBackground();

		// The flags are 0x80 for inward, 4 for horizontal and 2 for reverse; bit 1 or bit 4 sets
		// directionFlag, so every horizontal flip also has it.
		boolean inwardFlag = (transitionFlags & 0x80)!=0;
		boolean horizontalFlag = (transitionFlags & 4)!=0;
		boolean reverseFlag = (transitionFlags & 2)!=0;
		boolean directionFlag =  (transitionFlags & 1)!=0 || (transitionFlags & 4)!=0;
				
		// The display density, for example 2.0 at twice the baseline, is passed as the depth
		// argument.
		float zDepth = Context.getResources(textureParent.getContext()).getDisplayMetrics().density; 
		
		// The argument order puts directionFlag in the reverseDirection slot and reverseFlag in
		// flipFromRight. The two animations differ only in the first argument, so their angles run
		// in opposite directions between 0 and 90 degrees.
		FlipAnimation frontAnim = new FlipAnimation (false, horizontalFlag, directionFlag, reverseFlag, inwardFlag, zDepth);
		frontAnim.setDuration((long) duration);
		frontAnim.setAnimationListener(new FlipFrontEndListener(this));
		
		FlipAnimation backAnim = new FlipAnimation (true, horizontalFlag, directionFlag, reverseFlag, inwardFlag, zDepth);
		backAnim.setDuration((long) duration);
		backAnim.setAnimationListener(new FlipBackEndListener(this));
		
		frontImage.startAnimation(frontAnim);
		backImage.startAnimation(backAnim);
	}	
	
	@Override
	public final void onFinished(SlideEffectBase effect, boolean result)
	{		
		view.onPlayTransitionReady((BitmapTransitionBase) effect);
	}
	
	@Override
	public final void stop()
	{
		FrameLayout textureParent =  (FrameLayout)textureView.getParent();
		// The slide becomes visible again here, not in onFinished.
		slideView.setVisibility(View.VISIBLE);
		textureParent.removeView(backImage);
		textureParent.removeView(frontImage);

		super.stop();
	}
}
