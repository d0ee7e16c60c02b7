package formula;

import android.view.animation.Animation;

/** Reports a MaskTransition finished when its mask animation ends. */
final class FadeListener implements Animation.AnimationListener {
	private MaskTransition owner;

	FadeListener(final MaskTransition outer, MaskTransition transition) {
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
