/*
 * Holds the ViewPropertyAnimator that ScaleTransition builds for one view, so the transition can
 * cancel it later.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class AnimatorHolder3 {

    public ViewPropertyAnimator animator;

    AnimatorHolder3(ScaleTransition scaletransition, byte byte0) {
        this(scaletransition);
    }
    private AnimatorHolder3(ScaleTransition scaletransition)
    {
    }
}
