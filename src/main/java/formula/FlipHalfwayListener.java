package formula;

import android.view.View;
import android.view.animation.Animation;

/**
 * When a SlideFlipTransition's front view has turned to the edge, hides it, shows the back view
 * and starts the second half on it.
 */
final class FlipHalfwayListener implements Animation.AnimationListener {
	private SlideFlipTransition owner;
	private Animation secondHalf;

	FlipHalfwayListener(SlideFlipTransition transition, Animation secondHalf) {
		owner = transition;
		this.secondHalf = secondHalf;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.frontView.setVisibility(View.INVISIBLE);
		owner.backView.setVisibility(View.VISIBLE);
		owner.backView.startAnimation(secondHalf);
	}
}
