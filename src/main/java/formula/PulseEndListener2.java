/*
 * When the animator it is attached to ends, calls the transition's onViewHidden for the stored
 * view; PulseTransition attaches it to its final alpha animator.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PulseEndListener2 extends AnimatorListenerAdapter {
	private PulseTransition owner;
	private View view;
	
	PulseEndListener2(final PulseTransition outer, PulseTransition transition, View contentView) {
		owner = transition;
		view = contentView;
	}
	
	@Override
	public final void onAnimationEnd(Animator animator) {
		owner.onViewHidden(view);
	}
}
