package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a RotatedMaskTransition's view when its mask animation ends. */
final class MaskAnimationEndListener implements Animation.AnimationListener {
	private RotatedMaskTransition owner;
	private View view;

	MaskAnimationEndListener(final RotatedMaskTransition outer, RotatedMaskTransition transition, View contentView) {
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
