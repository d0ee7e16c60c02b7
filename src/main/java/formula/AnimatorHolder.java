/*
 * Per-view box for the ViewPropertyAnimator that FadeRotateEffect records, so cancelAnimation can
 * cancel it.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class AnimatorHolder {
    public ViewPropertyAnimator animator;
}
