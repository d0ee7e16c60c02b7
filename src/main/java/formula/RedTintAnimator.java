/*
 * Tints a color-filtered view from grey to light red over the transition's duration and start
 * delay. A ValueAnimator interpolates the color, and its update listener reapplies a color filter
 * on each frame. The AnimatorSet started for each view is kept in a map so cancelAnimation can
 * stop it. The end listener calls onViewHidden, which removes that entry.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ColorFilteredView;

import java.util.HashMap;

public final class RedTintAnimator extends EdgeTransition {
    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        // A view that cannot take a color filter gets no animation and goes straight to the hidden
        // handling. Null is returned in both branches, because this class runs its own animator.
        if (!(view instanceof ColorFilteredView))
            onViewHidden(view);
        else {
            ColorFilteredView filteredView = (ColorFilteredView)view;
            int colorFrom = 0xff888888;
            int colorTo = Color.argb(0xff, 0xe5, 0x7f, 0x7f);
            view.setVisibility(View.VISIBLE);

            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    colorFrom, colorTo);
            anim.addUpdateListener(new RedTintUpdateListener(this, filteredView, null));
            anim.setDuration((long) duration);
            anim.setStartDelay((long) startDelay);
            anim.addListener(new RedTintEndListener(this, this, view));
            AnimatorSet set = new AnimatorSet();
            set.play(anim);

            RedTintAnimatorHolder holder = new RedTintAnimatorHolder(this, (byte)0);
            holder.animator = set;
            // A second call for the same view replaces its entry, so only the newest set can still
            // be cancelled from here.
            animations.put(view, holder);

            set.start();
        }
        return null;
    }

    @Override
    public final void onViewHidden(View view) {
        super.onViewHidden(view);
        if (animations.containsKey(view))
            animations.remove(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean reposition, boolean doTransition) {
        super.cancelAnimation(frame, reposition, doTransition);
        frame.clearAnimation();

        // The lookup succeeds only when the frame is the same object that was passed to
        // createAnimator.
        if (animations.containsKey(frame)) {
            RedTintAnimatorHolder holder = (RedTintAnimatorHolder)animations.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }
}
