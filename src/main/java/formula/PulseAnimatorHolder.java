/*
 * Holds the AnimatorSet of one pulsing view; the constructor keeps nothing from its argument.
 */
package formula;

import android.animation.AnimatorSet;

final class PulseAnimatorHolder
{
    public AnimatorSet set;
    PulseAnimatorHolder(PulseAnimator animator) 
    {
        super();
    }
}
