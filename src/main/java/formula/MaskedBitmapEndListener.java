package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a MaskedBitmapTransition's view when its mask animation ends. */
final class MaskedBitmapEndListener implements Animation.AnimationListener {
	private MaskedBitmapTransition owner;
	private View view;

	MaskedBitmapEndListener(final MaskedBitmapTransition outer, MaskedBitmapTransition transition, View contentView) {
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
