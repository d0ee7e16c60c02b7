package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a PathTransition's view when its path animation ends. */
final class PathListener implements Animation.AnimationListener {
	private PathTransition owner;
	private View view;

	PathListener(final PathTransition outer, PathTransition transition, View contentView) {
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
