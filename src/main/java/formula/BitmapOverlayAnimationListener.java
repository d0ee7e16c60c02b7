package formula;

import android.view.animation.Animation;

/** Reports a BitmapOverlayTransition finished when its radial sweep ends. */
final class BitmapOverlayAnimationListener implements Animation.AnimationListener {
	private BitmapOverlayTransition owner;

	BitmapOverlayAnimationListener(final BitmapOverlayTransition outer, BitmapOverlayTransition transition) {
		owner = transition;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.onFinished(owner, true);
	}
}
