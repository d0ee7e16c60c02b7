/*
 * Keeps the ViewPropertyAnimator that ScaleAnimator built for one view, so it can be cancelled.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ScaleAnimatorHolder {
    public ViewPropertyAnimator animator;
    private ScaleAnimatorHolder(ScaleAnimator holdee) {
    }

    ScaleAnimatorHolder(ScaleAnimator holdee, byte unused) {
        this(holdee);
    }
}
