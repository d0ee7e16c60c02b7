package formula;

import android.view.View;

/**
 * A slide transition whose subclasses drive each view with their own animators; a view is
 * prepared (its start state set by the subclass) with the delay its animation starts after.
 */
public class BaseViewAnimator extends TransitionBase {

	public void prepareView(View contentView, int delay) {
		startDelay = delay;
	}
}
