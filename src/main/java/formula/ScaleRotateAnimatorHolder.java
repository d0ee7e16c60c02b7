/*
 * Keeps the ViewPropertyAnimator that ScaleRotateAnimator built for one view, so it can be
 * cancelled later.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ScaleRotateAnimatorHolder {
    public ViewPropertyAnimator animator;
    private ScaleRotateAnimatorHolder(ScaleRotateAnimator holdee) {
    }

    ScaleRotateAnimatorHolder(ScaleRotateAnimator holdee, byte unused) {
        this(holdee);
    }
}
