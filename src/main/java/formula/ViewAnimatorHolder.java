/*
 * Keeps the ViewPropertyAnimator that TranslateFadeAnimator built for one view, so it can be
 * cancelled later.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ViewAnimatorHolder {
    public ViewPropertyAnimator animator;
    private ViewAnimatorHolder(TranslateFadeAnimator holdee) {
    }

    ViewAnimatorHolder(TranslateFadeAnimator holdee, byte unused) {
        this(holdee);
    }
}
