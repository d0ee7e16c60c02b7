/*
 * Holds the AnimatorSet of one dimmed view; the constructor keeps nothing from its argument.
 */
package formula;

import android.animation.AnimatorSet;

final class DimAnimatorHolder
{
    public AnimatorSet set;
    DimAnimatorHolder(DimAnimator animator) 
    {
        super();
    }
}
