package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a QuadPathSlideEffect's view when its path animation ends. */
final class QuadPathAnimationListener implements Animation.AnimationListener {
	private QuadPathSlideEffect owner;
	private View view;

	QuadPathAnimationListener(final QuadPathSlideEffect outer, QuadPathSlideEffect transition, View contentView) {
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
