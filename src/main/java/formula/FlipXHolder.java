/*
 * Slot for the flip animator FlipXTransition starts on one view, kept so it can be cancelled.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class FlipXHolder {
    public ViewPropertyAnimator animator = null;

    private FlipXHolder(FlipXTransition owner) {
    }

    FlipXHolder(FlipXTransition owner, byte marker) {
        this(owner);
    }
}
