package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Mirrors a view across its vertical axis by animating scaleX between 1 and -1 while fading.
 */
public final class FlipXTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final void onViewHidden(View paramView) {
        paramView.setLayerType(2, null);
        // An outgoing view ends INVISIBLE and an incoming one ends VISIBLE.
        paramView.setVisibility((this.transitionFlags & 0x80000000) != 0 ? 4 : 0);
        super.onViewHidden(paramView);
        if (this.animators.containsKey(paramView))
            this.animators.remove(paramView);
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View paramView) {
        // Uses a software layer while animating, and onViewHidden restores a hardware layer.
        paramView.setLayerType(1, null);
        // the high flag bit marks an outgoing view
        boolean exiting = (this.transitionFlags & 0x80000000) != 0;
        // Outgoing: scaleX 1 to -1 and alpha 1 to 0. Incoming: scaleX -1 to 1 and alpha 0 to 1.
        float startScale = exiting ? 1.0F : -1.0F;
        float endScale = -startScale;
        float endAlpha = 1.0F - (exiting ? 1.0F : 0.0F);
        paramView.setScaleX(startScale);
        ViewPropertyAnimator localViewPropertyAnimator = super.createAnimator(paramView);
        localViewPropertyAnimator.setStartDelay((long) this.startDelay);
        localViewPropertyAnimator.scaleX(endScale);
        localViewPropertyAnimator.alpha(endAlpha);
        FlipXHolder localFlipXHolder = new FlipXHolder(this, (byte) 0);
        localFlipXHolder.animator = localViewPropertyAnimator;
        this.animators.put(paramView, localFlipXHolder);
        return localViewPropertyAnimator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, boolean paramBoolean1, boolean paramBoolean2) {
        super.cancelAnimation(paramBaseOfficeDocumentFrameView, paramBoolean1, paramBoolean2);
        paramBaseOfficeDocumentFrameView.clearAnimation();
        if (this.animators.containsKey(paramBaseOfficeDocumentFrameView)) {
            FlipXHolder localFlipXHolder = (FlipXHolder) this.animators.get(paramBaseOfficeDocumentFrameView);
            if (localFlipXHolder.animator != null)
                localFlipXHolder.animator.cancel();
        }
    }

    @Override
    public final void setViewVisibility(View paramView, int paramInt) {
        // Sets the start alpha before the visibility change: opaque when outgoing, transparent
        // when incoming.
        paramView.setAlpha((this.transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F);
        super.setViewVisibility(paramView, paramInt);
    }
}
