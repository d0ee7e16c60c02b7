/*
 * Holds the AnimationSet of one folding view; the constructor keeps nothing from its argument.
 */
package formula;

import android.view.animation.AnimationSet;

final class FoldAnimatorHolder 
	{
		public AnimationSet set;
		FoldAnimatorHolder(FoldAnimator set)
		{
			super();
		}
	}
