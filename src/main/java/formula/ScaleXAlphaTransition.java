package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Scales a view horizontally between half and full width while fading it in or out.
 */
public final class ScaleXAlphaTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final int getBaseFlags() {
        return -1073741824;
    }

    @Override
    public final void onViewHidden(View paramView) {
        // Restores a hardware layer after the software layer used while animating.
        paramView.setLayerType(2, null);
        // An outgoing view ends INVISIBLE and an incoming one ends VISIBLE.
        paramView.setVisibility((this.transitionFlags & 0x80000000) != 0 ? 4 : 0);
        super.onViewHidden(paramView);
        if (this.animators.containsKey(paramView))
            this.animators.remove(paramView);
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View paramView) {
        // The software layer lasts only while animating, because onViewHidden switches back to
        // hardware.
        paramView.setLayerType(1, null);
        // the high flag bit marks an outgoing view
        boolean exiting = (this.transitionFlags & 0x80000000) != 0;
        float targetScale = exiting ? 0.5F : 1.0F;
        // Incoming: scaleX 0.5 to 1 and alpha 0 to 1. Outgoing: scaleX 1 to 0.5 and alpha 1 to 0.
        float targetAlpha = 1.0F - (exiting ? 1.0F : 0.0F);
        paramView.setScaleX(exiting ? 1.0F : 0.5F);
        ViewPropertyAnimator localViewPropertyAnimator = super.createAnimator(paramView);
        localViewPropertyAnimator.setStartDelay((long) this.startDelay);
        localViewPropertyAnimator.scaleX(targetScale);
        localViewPropertyAnimator.alpha(targetAlpha);
        ScaleXAlphaHolder localScaleXAlphaHolder = new ScaleXAlphaHolder(this, (byte) 0);
        localScaleXAlphaHolder.animator = localViewPropertyAnimator;
        this.animators.put(paramView, localScaleXAlphaHolder);
        return localViewPropertyAnimator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, boolean paramBoolean1, boolean paramBoolean2) {
        super.cancelAnimation(paramBaseOfficeDocumentFrameView, paramBoolean1, paramBoolean2);
        paramBaseOfficeDocumentFrameView.clearAnimation();
        if (this.animators.containsKey(paramBaseOfficeDocumentFrameView)) {
            ScaleXAlphaHolder localScaleXAlphaHolder = (ScaleXAlphaHolder) this.animators.get(paramBaseOfficeDocumentFrameView);
            if (localScaleXAlphaHolder.animator != null)
                localScaleXAlphaHolder.animator.cancel();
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
