/*
 * Holds the ViewPropertyAnimator of one sliding view; the constructor keeps nothing from its
 * argument.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class SlideAnimatorHolder
{
    public ViewPropertyAnimator animator;
    SlideAnimatorHolder(SlideAnimator animator) 
    {
        super();
    }
}
