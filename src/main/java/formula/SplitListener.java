package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a SplitTransition's view when its split animation ends. */
final class SplitListener implements Animation.AnimationListener {
	private SplitTransition owner;
	private View view;

	SplitListener(final SplitTransition outer, SplitTransition transition, View contentView) {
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
