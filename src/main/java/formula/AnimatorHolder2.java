/*
 * Holds the AnimatorSet that PulseTransition starts for a view, so cancelAnimation can stop it.
 */
package formula;

import android.animation.AnimatorSet;

final class AnimatorHolder2 {
	public AnimatorSet animatorSet;
	
	private AnimatorHolder2(final PulseTransition outer) {
	}
	
	AnimatorHolder2(final PulseTransition outer, byte b) {
		this(outer);
	}
}
