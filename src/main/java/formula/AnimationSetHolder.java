/*
 * Holds the AnimationSet that AlphaPathTransition starts for one view, so it can be cancelled
 * later.
 */
package formula;

import android.view.animation.AnimationSet;

final class AnimationSetHolder {
	public AnimationSet animationSet;
	
	private AnimationSetHolder(final AlphaPathTransition outer) {
	}
	
	AnimationSetHolder(final AlphaPathTransition outer, byte b) {
		this(outer);
	}
}
