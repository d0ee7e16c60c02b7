/*
 * Tints color-filterable views from gray to a light red through a per-frame SRC_IN color filter,
 * and passes any other view straight to onViewHidden without animating. Each running AnimatorSet
 * is stored per view so cancelAnimation can stop it. When the tint ends, the end listener calls
 * onViewHidden, which removes the entry. createAnimator starts the animation itself and returns
 * null to its caller.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ArgbTransition extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final void onViewHidden(View view) {
        super.onViewHidden(view);
        if (this.animators.containsKey(view))
            this.animators.remove(view);
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        if (!(view instanceof com.valroro.notes.ColorFilteredView)) {
            // Views that cannot take a color filter skip the animation and go straight to the
            // hidden state.
            onViewHidden(view);
        } else {
            com.valroro.notes.ColorFilteredView filteredView = (com.valroro.notes.ColorFilteredView) view;
            view.setVisibility(View.VISIBLE);

            // tints from gray towards a light red
            int tintColor = Color.argb(255, 229, 127, 127);
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.GRAY, tintColor);
            // The update listener applies each interpolated color; the end listener calls
            // onViewHidden to drop the map entry.
            animator.addUpdateListener(new SrcInFilterListener(this, filteredView, null));
            animator.setDuration((long) this.duration);
            animator.setStartDelay((long) this.startDelay);
            animator.addListener(new SrcInEndListener(this, this, view));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator);
            // Started here, before the holder is stored below.
            animatorSet.start();

            ArgbSetHolder holder = new ArgbSetHolder(this, (byte) 0);
            holder.animatorSet = animatorSet;
            this.animators.put(view, holder);
        }
        return null;
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frameView, boolean reposition, boolean doTransition) {
        super.cancelAnimation(frameView, reposition, doTransition);
        frameView.clearAnimation();
        if (this.animators.containsKey(frameView)) {
            ArgbSetHolder holder = (ArgbSetHolder) this.animators.get(frameView);
            if (holder.animatorSet != null)
                holder.animatorSet.cancel();
        }
    }
}
