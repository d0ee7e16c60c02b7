package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends an AlphaPathTransition's view when its path animation ends. */
final class AlphaPathEndListener implements Animation.AnimationListener {
	private AlphaPathTransition owner;
	private View view;

	AlphaPathEndListener(final AlphaPathTransition outer, AlphaPathTransition transition, View contentView) {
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
