/*
 * Per-view record of the AnimationSet that PathTransition starts, kept for cancelling.
 */
package formula;

import android.view.animation.AnimationSet;

final class PathHolder
{
	public AnimationSet animationSet;
}
