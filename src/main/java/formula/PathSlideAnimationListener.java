package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a PathSlideEffect's view when its path animation ends. */
final class PathSlideAnimationListener implements Animation.AnimationListener {
	private PathSlideEffect owner;
	private View view;

	PathSlideAnimationListener(final PathSlideEffect outer, PathSlideEffect transition, View contentView) {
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
