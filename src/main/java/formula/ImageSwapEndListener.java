/*
 * When the animator it is attached to ends, calls onFinished on the stored ImageSwapTransition,
 * passing itself and true.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ImageSwapEndListener extends AnimatorListenerAdapter {
	private ImageSwapTransition owner;
	
	ImageSwapEndListener(final ImageSwapTransition outer, ImageSwapTransition transition) {
		owner = transition;
	}
	
	@Override
	public final void onAnimationEnd(Animator animator) {
		owner.onFinished(owner, true);
	}
}
