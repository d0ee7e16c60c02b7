/*
 * Swaps two bitmaps over a slide's pixel frame. start hides the slide view and overlays two
 * ImageViews: one showing firstBitmap at full alpha and one showing secondBitmap at zero alpha. An
 * AnimatorSet then runs three phases: 45% of duration where the first image grows, fades and
 * slides off; a 10% hold; and 45% where the second image slides back, fades in and shrinks to
 * size. When the last phase ends, onFinished shows the slide view again and reports to view. stop
 * removes both images, so it needs start to have run.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import citrix.android.content.Context;

public final class ImageSwapTransition extends BitmapTransitionBase {
	private ImageView startImage;
	private ImageView endImage;
	
	@Override
	public final int getBaseFlags() {
		return 0x205;
	}
	
	@Override
	public final int getOrFlags() {
		return 0;
	}
	
	@Override
	public final void start() {
		boolean reverse = false;
		// textureView's parent must be a FrameLayout; both overlay images are added to it.
		FrameLayout relativeLayout = (FrameLayout) textureView.getParent();
		pixelRect = slideView.getPixelFrame();
		
		// The real slide stays hidden while its copies animate; onFinished makes it visible again.
		slideView.setVisibility(View.INVISIBLE);
		
		int slideImageLeft = (int) pixelRect.left;
		int slideImageTop = (int) pixelRect.top;
		float slideImageRight = pixelRect.right;
		float slideImageBottom = pixelRect.bottom;
		
		// Both images share this one LayoutParams, sized to the pixel frame.
		FrameLayout.LayoutParams endImageLayoutParams = new FrameLayout.LayoutParams((int) pixelRect.width(), (int) pixelRect.height());
		endImage = new ImageView(slideView.getContext());
		endImage.setLayoutParams(endImageLayoutParams);
		// endImage is added first, so startImage, added later, draws on top of it in the
		// FrameLayout.
		relativeLayout.addView(endImage);
		endImage.setImageBitmap(secondBitmap);
		endImage.setX(slideImageLeft);
		endImage.setY(slideImageTop);
		endImage.setBackgroundColor(0);
		endImage.setAlpha(0.0f);
		
		startImage = new ImageView(slideView.getContext());
		startImage.setLayoutParams(endImageLayoutParams);
		relativeLayout.addView(startImage);
		startImage.setImageBitmap(firstBitmap);
		startImage.setX(slideImageLeft);
		startImage.setY(slideImageTop);
		startImage.setBackgroundColor(0);
		startImage.setAlpha(1.0f);
		
		//reverse when full flag is Reverse
		if ((transitionFlags & 0x01) != 0) {
			reverse = true;
		}
		
		// The step is 20 times density, negated when not reversed so the forward motion goes left.
		// Example: density 2, forward gives a step of -40 px.
		float imageDensity = (Context.getResources(relativeLayout.getContext())).getDisplayMetrics().density;
		if (!reverse)
			imageDensity = -imageDensity;
		
		// Phase 1 (45%): startImage scales to 1.04, fades out and moves one step, from left to
		// left-40 in the example.
		ObjectAnimator showAnimator = ObjectAnimator.ofFloat(startImage, "scaleX", 1.0f, 1.04f);
		showAnimator.setDuration((long) ((0.45f) * duration));
		
		ObjectAnimator animator;
		animator = ObjectAnimator.ofFloat(startImage, "scaleY", 1.0f, 1.04f);
		animator.setDuration((long) (0.45f * duration));
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(startImage, "alpha", 1.0f, 0.0f);
		animator3.setDuration((long) (0.45f * duration));
		ObjectAnimator startImageAnimatorX1 = ObjectAnimator.ofFloat(startImage, "X", slideImageLeft, imageDensity * 20 + slideImageLeft);
		startImageAnimatorX1.setDuration((long) (0.45f * duration));
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(endImage, "scaleX", 1.0f, 1.04f);
		objectAnimator.setDuration((long) (0.45f * duration));
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(endImage, "scaleY", 1.0f, 1.04f);
		objectAnimator2.setDuration((long) (0.45f * duration));
		// endImage starts two steps out and moves one step back, from left-80 to left-40 in the
		// example, while still at alpha 0.
		ObjectAnimator endImageAnimatorX1 = ObjectAnimator.ofFloat(endImage, "X", slideImageLeft + (2 * imageDensity * 20), (slideImageLeft + (2 * imageDensity * 20)) - (imageDensity * 20));
		endImageAnimatorX1.setDuration((long) (0.45f * duration));
		// Phase 2 (10%) holds alpha at 0 and scale at 1.04 while both images move one more step.
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(startImage, "alpha", 0.0f, 0.0f);
		animator2.setDuration((long) (0.1f * duration));
		ObjectAnimator startImageAnimatorX2 = ObjectAnimator.ofFloat(startImage, "X", slideImageLeft + (imageDensity * 20), (slideImageLeft + (imageDensity * 20)) + (imageDensity * 20));
		startImageAnimatorX2.setDuration((long) (0.1f * duration));
		ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(endImage, "scaleX", 1.04f, 1.04f);
		objectAnimator5.setDuration((long) (0.1f * duration));
		ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(endImage, "scaleY", 1.04f, 1.04f);
		objectAnimator6.setDuration((long) (0.1f * duration));
		ObjectAnimator endImageAnimatorX2 = ObjectAnimator.ofFloat(endImage, "X", (slideImageLeft + (2 * imageDensity * 20)) - (imageDensity * 20), ((slideImageLeft + (2 * imageDensity * 20)) - (imageDensity * 20)) - (imageDensity * 20));
		endImageAnimatorX2.setDuration((long) (0.1f * duration));
		ObjectAnimator animator3x = ObjectAnimator.ofFloat(endImage, "alpha", 0.0f, 0.0f);
		animator3x.setDuration((long) (0.1f * duration));
		// Phase 3 (45%): endImage scales back to 1, fades in and returns from two steps out to
		// left.
		ObjectAnimator animator5 = ObjectAnimator.ofFloat(endImage, "scaleX", 1.04f, 1.0f);
		animator5.setDuration((long) (0.45f * duration));
		ObjectAnimator animator6 = ObjectAnimator.ofFloat(endImage, "scaleY", 1.04f, 1.0f);
		animator6.setDuration((long) (0.45f * duration));
		ObjectAnimator animator3xaa = ObjectAnimator.ofFloat(endImage, "alpha", 0.0f, 1.0f);
		animator3xaa.setDuration((long) (0.45f * duration));
		ObjectAnimator endImageAnimatorX3 = ObjectAnimator.ofFloat(endImage, "X", ((slideImageLeft + (2 * imageDensity * 20)) - (imageDensity * 20)) - (imageDensity * 20), slideImageLeft);
		endImageAnimatorX3.setDuration((long) (0.45f * duration));
		// animator6 belongs to the last phase, so onFinished runs only when the whole swap
		// completes.
		animator6.addListener(new ImageSwapEndListener(this, this));
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(showAnimator).with(animator).with(animator3).with(startImageAnimatorX1).with(objectAnimator).with(objectAnimator2).with(endImageAnimatorX1);
		// Phase 2 waits on endImageAnimatorX1, which has the same 45% length as the rest of phase
		// 1.
		animatorSet.play(objectAnimator5).with(objectAnimator6).with(endImageAnimatorX2).with(animator3x).with(startImageAnimatorX2).with(animator2).after(endImageAnimatorX1);
		// Phase 3 waits on endImageAnimatorX2, which has the same 10% length as the rest of phase
		// 2.
		animatorSet.play(animator5).with(animator6).with(endImageAnimatorX3).with(animator3xaa).after(endImageAnimatorX2);
		animatorSet.start();
	}
	
	@Override
	public final void onFinished(SlideEffectBase slideEffectBase, boolean flag) {
		slideView.setVisibility(View.VISIBLE);
		// ImageSwapEndListener passes this transition, so the cast holds on that path.
		view.onPlayTransitionReady((BitmapTransitionBase) slideEffectBase);
	}
	
	@Override
	public final void stop() {
		// startImage and endImage are created in start, so stop must follow start.
		FrameLayout relativeLayout = (FrameLayout) textureView.getParent();
		startImage.setVisibility(View.INVISIBLE);
		endImage.setVisibility(View.INVISIBLE);
		relativeLayout.removeView(startImage);
		relativeLayout.removeView(endImage);
		super.stop();
	}
}
