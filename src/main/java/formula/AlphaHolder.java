/*
 * Slot for the fade animator AlphaTransition starts on one view, kept so it can be cancelled.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class AlphaHolder {
    public ViewPropertyAnimator animator = null;

    private AlphaHolder(AlphaTransition owner) {
    }

    AlphaHolder(AlphaTransition owner, byte marker) {
        this(owner);
    }
}
