package formula;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Tints a color-filtered view by animating a SRC_IN filter color. Any other view type is reported
 * hidden at once.
 */
public final class ArgbTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final void onViewHidden(View paramView) {
        super.onViewHidden(paramView);
        if (this.animators.containsKey(paramView))
            this.animators.remove(paramView);
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View paramView) {
        if (!(paramView instanceof com.valroro.notes.ColorFilteredView)) {
            // A view that cannot be filtered has nothing to tint, so the transition finishes
            // immediately.
            onViewHidden(paramView);
        } else {
            com.valroro.notes.ColorFilteredView localColorFilteredView = (com.valroro.notes.ColorFilteredView) paramView;
            paramView.setVisibility(0);

            // tints from gray towards a light red
            int mAnimatingColor = Color.argb(255, 229, 127, 127);
            // ArgbEvaluator interpolates each channel separately and hands the listener Integer
            // colors.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), -7829368, mAnimatingColor);
            animator.addUpdateListener(new SrcInFilterListener(this, localColorFilteredView, null));
            animator.setDuration((long) this.duration);
            animator.setStartDelay((long) this.startDelay);
            animator.addListener(new SrcInEndListener(this, this, paramView));
            AnimatorSet localAnimatorSet = new AnimatorSet();
            localAnimatorSet.play(animator);
            localAnimatorSet.start();

            // Stored so cancelAnimation can stop it. The end listener removes it when the set ends
            // or is cancelled.
            ArgbSetHolder localArgbSetHolder = new ArgbSetHolder(this, (byte) 0);
            localArgbSetHolder.animatorSet = localAnimatorSet;
            this.animators.put(paramView, localArgbSetHolder);
        }
        // Always null, because the tint runs in its own AnimatorSet.
        return null;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, boolean paramBoolean1, boolean paramBoolean2) {
        super.cancelAnimation(paramBaseOfficeDocumentFrameView, paramBoolean1, paramBoolean2);
        paramBaseOfficeDocumentFrameView.clearAnimation();
        if (this.animators.containsKey(paramBaseOfficeDocumentFrameView)) {
            ArgbSetHolder localArgbSetHolder = (ArgbSetHolder) this.animators.get(paramBaseOfficeDocumentFrameView);
            if (localArgbSetHolder.animatorSet != null)
                localArgbSetHolder.animatorSet.cancel();
        }
    }
}
