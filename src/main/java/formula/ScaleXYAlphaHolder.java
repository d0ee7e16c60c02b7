/*
 * Slot for the zoom-and-fade animator ScaleXYAlphaTransition starts on one view, kept so it can be
 * cancelled.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ScaleXYAlphaHolder {
    public ViewPropertyAnimator animator = null;

    private ScaleXYAlphaHolder(ScaleXYAlphaTransition owner) {
    }

    ScaleXYAlphaHolder(ScaleXYAlphaTransition owner, byte marker) {
        this(owner);
    }
}
