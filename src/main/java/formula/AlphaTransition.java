/*
 * Fades views in or out. createAnimator sets the starting alpha, adds a fade to the opposite value
 * to the base animator, and records that animator per view in a map. cancelAnimation looks the
 * view up to stop its fade, and onViewHidden drops the entry once the view is done.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class AlphaTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        // Software layer while the fade runs; onViewHidden switches back to a hardware layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // the high flag bit marks an outgoing view
        float startAlpha = (transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F;
        // Outgoing views fade from 1 to 0, incoming ones from 0 to 1.
        float endAlpha = 1.0F - startAlpha;
        view.setAlpha(startAlpha);
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) startDelay);
        animator.alpha(endAlpha);
        AlphaHolder holder = new AlphaHolder(this, (byte) 0);
        holder.animator = animator;
        // Keyed by view so cancelAnimation and onViewHidden can find it; a second animation on the
        // same view replaces the entry.
        animators.put(view, holder);
        return animator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frameView, boolean reposition, boolean doTransition) {
        super.cancelAnimation(frameView, reposition, doTransition);
        frameView.clearAnimation();
        if (animators.containsKey(frameView)) {
            AlphaHolder holder = (AlphaHolder) animators.get(frameView);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }

    @Override
    public final void onViewHidden(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        super.onViewHidden(view);
        if (animators.containsKey(view))
            animators.remove(view);
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        // Resets alpha to the fade's start value before the base class changes visibility, so an
        // incoming view begins transparent.
        float alpha = (transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F;
        if (view != null)
            view.setAlpha(alpha);
        super.setViewVisibility(view, visibility);
    }
}
