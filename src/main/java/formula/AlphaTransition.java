package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Fades a view in or out. Outgoing views go from alpha 1 to 0, incoming views from 0 to 1.
 */
public final class AlphaTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View paramView) {
        // Uses a software layer only while animating, and onViewHidden switches back to a hardware
        // layer.
        paramView.setLayerType(1, null);
        // the high flag bit marks an outgoing view
        float startAlpha = (transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F;
        float endAlpha = 1.0F - startAlpha;
        // The start alpha is applied before the animator is built, so the fade begins there.
        paramView.setAlpha(startAlpha);
        ViewPropertyAnimator localViewPropertyAnimator = super.createAnimator(paramView);
        localViewPropertyAnimator.setStartDelay((long) startDelay);
        localViewPropertyAnimator.alpha(endAlpha);
        AlphaHolder localAlphaHolder = new AlphaHolder(this, (byte) 0);
        localAlphaHolder.animator = localViewPropertyAnimator;
        animators.put(paramView, localAlphaHolder);
        return localViewPropertyAnimator;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, boolean paramBoolean1, boolean paramBoolean2) {
        super.cancelAnimation(paramBaseOfficeDocumentFrameView, paramBoolean1, paramBoolean2);
        paramBaseOfficeDocumentFrameView.clearAnimation();
        if (animators.containsKey(paramBaseOfficeDocumentFrameView)) {
            AlphaHolder localAlphaHolder = (AlphaHolder) animators.get(paramBaseOfficeDocumentFrameView);
            if (localAlphaHolder.animator != null)
                localAlphaHolder.animator.cancel();
        }
    }

    @Override
    public final void onViewHidden(View paramView) {
        paramView.setLayerType(2, null);
        super.onViewHidden(paramView);
        // Removing the entry keeps a later cancel away from a finished animator.
        if (animators.containsKey(paramView))
            animators.remove(paramView);
    }

    @Override
    public final void setViewVisibility(View paramView, int paramInt) {
        float alpha = (transitionFlags & 0x80000000) != 0 ? 1.0F : 0.0F;
        // A null view skips the alpha but is still passed to the parent.
        if (paramView != null)
            paramView.setAlpha(alpha);
        super.setViewVisibility(paramView, paramInt);
    }
}
