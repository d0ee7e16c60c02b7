package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a RotatePathAnimator's view when its path animation ends. */
final class RotatePathListener implements Animation.AnimationListener {
	private RotatePathAnimator owner;
	private View view;

	RotatePathListener(final RotatePathAnimator outer, RotatePathAnimator transition, View contentView) {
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
