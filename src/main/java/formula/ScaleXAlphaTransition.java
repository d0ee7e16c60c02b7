/*
 * Shrinks views to half width while fading them out, or grows them from half width while fading
 * them in. createAnimator sets the start scale and records the animator per view. cancelAnimation
 * cancels that animator, and onViewHidden restores a hardware layer, sets the final visibility and
 * drops the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleXAlphaTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final int getBaseFlags() {
        return -1073741824;
    }

    @Override
    public final void onViewHidden(View view) {
        view.setLayerType(2, null);
        // Outgoing views end INVISIBLE (4), incoming ones VISIBLE (0).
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
        // Outgoing views go from scaleX 1 to 0.5 with alpha to 0; incoming views go from 0.5 to 1
        // with alpha to 1.
        float targetScale = exiting ? 0.5F : 1.0F;
        float targetAlpha = 1.0F - (exiting ? 1.0F : 0.0F);
        view.setScaleX(exiting ? 1.0F : 0.5F);
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) this.startDelay);
        animator.scaleX(targetScale);
        animator.alpha(targetAlpha);
        ScaleXAlphaHolder holder = new ScaleXAlphaHolder(this, (byte) 0);
        holder.animator = animator;
        this.animators.put(view, holder);
        return animator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean reposition, boolean stopImmediately) {
        super.cancelAnimation(frame, reposition, stopImmediately);
        frame.clearAnimation();
        if (this.animators.containsKey(frame)) {
            ScaleXAlphaHolder holder = (ScaleXAlphaHolder) this.animators.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        // The view must not be null. Alpha starts at 1 for outgoing views and 0 for incoming ones,
        // and is set before the base visibility change.
        view.setAlpha((this.transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F);
        super.setViewVisibility(view, visibility);
    }
}
