/*
 * Holds one AnimatorSet in a public field; the constructor keeps nothing from its argument.
 */
package formula;

import android.animation.AnimatorSet;

final class AnimatorSetHolder
{
    public AnimatorSet set;
    AnimatorSetHolder(FadeScaleEffect effect) 
    {
        super();
    }
}
