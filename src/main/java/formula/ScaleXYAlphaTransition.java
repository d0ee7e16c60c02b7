package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Zooms a view to or from nothing, scaling both axes and alpha together.
 */
public final class ScaleXYAlphaTransition extends EdgeTransition {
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
        float startValue = (this.transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F;
        // One value drives both scales and alpha: incoming goes from 0 to 1, outgoing from 1 to 0.
        float endValue = 1.0F - startValue;
        paramView.setScaleX(startValue);
        paramView.setScaleY(startValue);
        ViewPropertyAnimator localViewPropertyAnimator = super.createAnimator(paramView);
        localViewPropertyAnimator.setStartDelay((long) this.startDelay);
        localViewPropertyAnimator.scaleX(endValue);
        localViewPropertyAnimator.scaleY(endValue);
        localViewPropertyAnimator.alpha(endValue);
        ScaleXYAlphaHolder localScaleXYAlphaHolder = new ScaleXYAlphaHolder(this, (byte) 0);
        localScaleXYAlphaHolder.animator = localViewPropertyAnimator;
        this.animators.put(paramView, localScaleXYAlphaHolder);
        return localViewPropertyAnimator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, boolean paramBoolean1, boolean paramBoolean2) {
        super.cancelAnimation(paramBaseOfficeDocumentFrameView, paramBoolean1, paramBoolean2);
        paramBaseOfficeDocumentFrameView.clearAnimation();
        if (this.animators.containsKey(paramBaseOfficeDocumentFrameView)) {
            ScaleXYAlphaHolder localScaleXYAlphaHolder = (ScaleXYAlphaHolder) this.animators.get(paramBaseOfficeDocumentFrameView);
            if (localScaleXYAlphaHolder.animator != null)
                localScaleXYAlphaHolder.animator.cancel();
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
