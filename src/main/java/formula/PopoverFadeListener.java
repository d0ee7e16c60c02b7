/*
 * Animation listener that completes a popup fade: when the animation ends, it restores the popup's
 * opacity and dismisses its window.
 */
package formula;

import android.animation.Animator;

final class PopoverFadeListener implements Animator.AnimatorListener {
    private PopoverFadeTimer owner;

    PopoverFadeListener(PopoverFadeTimer timer) {
        owner = timer;
    }

    @Override
    public final void onAnimationStart(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (owner.owner.popup != null) {
            // Alpha goes back to 1 before dismissal so the faded popup is not invisible the next
            // time it is shown.
            owner.owner.popup.setAlpha(1.0f);

            owner.owner.popup.popup.dismiss();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationRepeat(Animator animation) {}
}
