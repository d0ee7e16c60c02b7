/*
 * Holds one view's scale-and-rotate animator so a cancel can stop it.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ScaleRotateHolder
{
	public ViewPropertyAnimator animator;
}
