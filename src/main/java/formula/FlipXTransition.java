/*
 * Flips views horizontally by animating scaleX through zero while fading them. createAnimator sets
 * the start scale and stores the animator per view. cancelAnimation cancels that animator, and
 * onViewHidden restores a hardware layer, sets the final visibility and drops the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FlipXTransition extends EdgeTransition {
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
        boolean exiting = (this.transitionFlags & 0x80000000) != 0;
        // Outgoing views go from scaleX 1 to -1 with alpha to 0. Incoming views go from -1 to 1
        // with alpha to 1, passing through scaleX 0 on the way.
        float startScale = exiting ? 1.0F : -1.0F;
        float endScale = -startScale;
        float endAlpha = 1.0F - (exiting ? 1.0F : 0.0F);
        view.setScaleX(startScale);
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) this.startDelay);
        animator.scaleX(endScale);
        animator.alpha(endAlpha);
        FlipXHolder holder = new FlipXHolder(this, (byte) 0);
        holder.animator = animator;
        this.animators.put(view, holder);
        return animator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition) {
        super.cancelAnimation(view, reposition, doTransition);
        view.clearAnimation();
        if (this.animators.containsKey(view)) {
            FlipXHolder holder = (FlipXHolder) this.animators.get(view);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        // The view must not be null; alpha is set to the fade's start value before the visibility
        // change.
        view.setAlpha((this.transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F);
        super.setViewVisibility(view, visibility);
    }
}
