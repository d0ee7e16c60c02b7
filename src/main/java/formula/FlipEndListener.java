package formula;

import android.view.animation.Animation;

/** Reports a SlideFlipTransition finished when its second half has turned in. */
final class FlipEndListener implements Animation.AnimationListener {
	private SlideFlipTransition owner;

	FlipEndListener(final SlideFlipTransition outer, SlideFlipTransition transition) {
		owner = transition;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.onFinished(owner, true);
	}
}
