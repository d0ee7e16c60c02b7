package formula;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Desaturates a color-filtered view from full color to grayscale. Any other view type is reported
 * hidden at once.
 */
public final class SaturateTransition extends EdgeTransition {
    private HashMap animateIn = new HashMap();

    @Override
    public final void onViewHidden(View paramView) {
        super.onViewHidden(paramView);
        // Dropping the entry stops a later cancel from reaching a finished set.
        if (this.animateIn.containsKey(paramView)) {
            this.animateIn.remove(paramView);
        }
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View paramView) {
        if (!(paramView instanceof com.valroro.notes.ColorFilteredView)) {
            // No filter can be applied, so the transition ends at once without animating.
            onViewHidden(paramView);
        } else {
            com.valroro.notes.ColorFilteredView localColorFilteredView = (com.valroro.notes.ColorFilteredView) paramView;
            paramView.setVisibility(0);
            // fades the saturation from full color down to grayscale
            ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
            animator.addUpdateListener(new SaturateUpdateListener(this, localColorFilteredView, null));
            animator.setDuration((long) this.duration);
            animator.setStartDelay((long) this.startDelay);
            animator.addListener(new SaturateEndListener(this, this, paramView));
            AnimatorSet localAnimatorSet = new AnimatorSet();
            localAnimatorSet.play(animator);
            SaturateSetHolder localSaturateSetHolder = new SaturateSetHolder(this, (byte) 0);
            localSaturateSetHolder.animatorSet = localAnimatorSet;
            // Stored so cancelAnimation can stop the set. The end listener removes it again.
            animateIn.put(paramView, localSaturateSetHolder);
            localAnimatorSet.start();
        }
        // Always null, because the work runs in its own AnimatorSet rather than a
        // ViewPropertyAnimator.
        return null;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView paramBaseOfficeDocumentFrameView, boolean paramBoolean1, boolean paramBoolean2) {
        super.cancelAnimation(paramBaseOfficeDocumentFrameView, paramBoolean1, paramBoolean2);
        paramBaseOfficeDocumentFrameView.clearAnimation();
        // Only views that went through createAnimator have an entry. Others are just cleared.
        if (animateIn.containsKey(paramBaseOfficeDocumentFrameView)) {
            SaturateSetHolder localSaturateSetHolder = (SaturateSetHolder) this.animateIn.get(paramBaseOfficeDocumentFrameView);
            if (localSaturateSetHolder.animatorSet != null)
                localSaturateSetHolder.animatorSet.cancel();
        }
    }
}
