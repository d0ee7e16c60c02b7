package formula;

import android.view.animation.Animation;

/** Reports a FlipTransition finished when the front (new slide) half ends. */
final class FlipFrontEndListener implements Animation.AnimationListener {
	private FlipTransition owner;

	FlipFrontEndListener(FlipTransition transition) {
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
