/*
 * Slot for the scale-and-fade animator ScaleXAlphaTransition starts on one view, kept so it can be
 * cancelled.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ScaleXAlphaHolder {
    public ViewPropertyAnimator animator = null;

    private ScaleXAlphaHolder(ScaleXAlphaTransition owner) {
    }

    ScaleXAlphaHolder(ScaleXAlphaTransition owner, byte marker) {
        this(owner);
    }
}
