/*
 * Keeps the ViewPropertyAnimator that TranslateSlideAnimator built for one view, so it can be
 * cancelled later.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class SlideAnimatorHolder2 {
    public ViewPropertyAnimator animator;
    private SlideAnimatorHolder2(TranslateSlideAnimator holdee) {
    }

    SlideAnimatorHolder2(TranslateSlideAnimator holdee, byte unused) {
        this(holdee);
    }
}
