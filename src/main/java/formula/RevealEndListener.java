package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a ViewRevealTransition's view when its radial reveal ends. */
final class RevealEndListener implements Animation.AnimationListener {
	private ViewRevealTransition owner;
	private View view;

	RevealEndListener(final ViewRevealTransition outer, ViewRevealTransition transition, View contentView) {
		owner = transition;
		view = contentView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.onViewHidden(view);
	}
}
