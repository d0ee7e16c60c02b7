/*
 * Drains the color from color-filterable views by taking saturation from 1 to 0 through a
 * per-frame color matrix filter. Any other view is passed straight to onViewHidden without
 * animating. Each AnimatorSet is stored per view before it starts, so cancelAnimation can find it.
 * onViewHidden, which the end listener also calls, removes the entry. createAnimator returns null
 * whatever the view.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class SaturateTransition extends EdgeTransition {
    private HashMap runningSets = new HashMap();

    @Override
    public final void onViewHidden(View view) {
        super.onViewHidden(view);
        if (this.runningSets.containsKey(view)) {
            this.runningSets.remove(view);
        }
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        if (!(view instanceof com.valroro.notes.ColorFilteredView)) {
            // No filter support, so the view goes straight to its hidden state.
            onViewHidden(view);
        } else {
            com.valroro.notes.ColorFilteredView filteredView = (com.valroro.notes.ColorFilteredView) view;
            view.setVisibility(0);
            // fades the saturation from full color down to grayscale
            ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
            animator.addUpdateListener(new SaturateUpdateListener(this, filteredView, null));
            animator.setDuration((long) this.duration);
            // Start delay and duration come from the base transition's fields, cast to long.
            animator.setStartDelay((long) this.startDelay);
            animator.addListener(new SaturateEndListener(this, this, view));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator);
            SaturateSetHolder holder = new SaturateSetHolder(this, (byte) 0);
            holder.animatorSet = animatorSet;
            // Stored before the set starts, the reverse of the order in ArgbTransition.
            runningSets.put(view, holder);
            animatorSet.start();
        }
        return null;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean reposition, boolean stopImmediately) {
        super.cancelAnimation(frame, reposition, stopImmediately);
        frame.clearAnimation();
        if (runningSets.containsKey(frame)) {
            SaturateSetHolder holder = (SaturateSetHolder) this.runningSets.get(frame);
            if (holder.animatorSet != null)
                holder.animatorSet.cancel();
        }
    }
}
