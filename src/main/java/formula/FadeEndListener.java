/*
 * Calls the owning FadeAnimator's onViewHidden for its view once the fade-in stage ends, finishing
 * that transition.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeEndListener extends AnimatorListenerAdapter
{
	private FadeAnimator owner;
	private View targetView;

	FadeEndListener(FadeAnimator transition, FadeAnimator owner, View view)
	{
		this.owner = owner;
		this.targetView = view;
	}

	@Override
	public final void onAnimationEnd(Animator animator)
	{
		this.owner.onViewHidden(this.targetView);
	}
}
