package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a FoldAnimator's view when its fold path ends. */
final class FoldEndListener implements Animation.AnimationListener {
	private FoldAnimator owner;
	private View view;

	FoldEndListener(FoldAnimator transition, View contentView) {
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
