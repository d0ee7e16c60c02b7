package formula;

import android.view.View;
import android.view.animation.Animation;

/** Hides a FlipTransition's back image (the old slide) once its half has turned away. */
final class FlipBackEndListener implements Animation.AnimationListener {
	private FlipTransition owner;

	FlipBackEndListener(FlipTransition transition) {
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
		owner.backImage.setVisibility(View.INVISIBLE);
	}
}
