/*
 * Zooms views in from nothing or out to nothing, scaling both axes and alpha together between 0
 * and 1. createAnimator sets the start scale and records the animator per view. cancelAnimation
 * cancels that animator, and onViewHidden restores a hardware layer, sets the final visibility and
 * drops the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleXYAlphaTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final void onViewHidden(View view) {
        view.setLayerType(2, null);
        // Layer type 2 is hardware; outgoing views end INVISIBLE (4), incoming ones VISIBLE (0).
        view.setVisibility((this.transitionFlags & 0x80000000) != 0 ? 4 : 0);
        super.onViewHidden(view);
        if (this.animators.containsKey(view))
            this.animators.remove(view);
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        view.setLayerType(1, null);
        // the high flag bit marks an outgoing view
        float startValue = (this.transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F;
        // One value drives both scales and alpha: outgoing views go from 1 to 0, incoming ones
        // from 0 to 1. The starting alpha comes from setViewVisibility, not from here.
        float endValue = 1.0F - startValue;
        view.setScaleX(startValue);
        view.setScaleY(startValue);
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) this.startDelay);
        animator.scaleX(endValue);
        animator.scaleY(endValue);
        animator.alpha(endValue);
        ScaleXYAlphaHolder holder = new ScaleXYAlphaHolder(this, (byte) 0);
        holder.animator = animator;
        this.animators.put(view, holder);
        return animator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean reposition, boolean stopImmediately) {
        super.cancelAnimation(frame, reposition, stopImmediately);
        frame.clearAnimation();
        if (this.animators.containsKey(frame)) {
            ScaleXYAlphaHolder holder = (ScaleXYAlphaHolder) this.animators.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        // The view must not be null; alpha starts at the same value as the scale.
        view.setAlpha((this.transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F);
        super.setViewVisibility(view, visibility);
    }
}
