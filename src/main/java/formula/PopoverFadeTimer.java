/*
 * Timer that, once its 4000 period finishes, fades the owner's popup to transparent over 500 ms
 * and then lets PopoverFadeListener dismiss it.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class PopoverFadeTimer extends EmptyTimer {
    final SelectionPopover owner;

    PopoverFadeTimer(SelectionPopover selection, long duration, long i) {
        super(4000, 4000);
        owner = selection;
    }

    @Override
    public final void onFinish() {
        ViewPropertyAnimator animate = owner.popup.animate();
        animate.setDuration(500L);
        animate.alpha(0.0f);

        animate.setListener(new PopoverFadeListener(this));
        animate.start();
    }
}
