package formula;

import android.view.View;
import android.view.animation.Animation;

/** Ends a PageFlipEffect's view when its half wipe ends. */
final class PageFlipListener implements Animation.AnimationListener {
	private PageFlipEffect owner;
	private View view;

	PageFlipListener(final PageFlipEffect outer, PageFlipEffect transition, View contentView) {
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
