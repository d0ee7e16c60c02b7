package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a MaskedBitmapEffect's view when its stripe wipe ends. */
final class MaskedBitmapAnimationListener implements Animation.AnimationListener {
	private MaskedBitmapEffect owner;
	private View view;

	MaskedBitmapAnimationListener(final MaskedBitmapEffect outer, MaskedBitmapEffect transition, View contentView) {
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
