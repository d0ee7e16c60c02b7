/*
 * Scales a view from full size to the factor held in offset, using the base class's
 * ViewPropertyAnimator after the start delay. The animator is stored per view so cancelAnimation
 * can cancel it. onViewHidden sets the final visibility and removes the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleAnimator extends TransitionBase {

    private HashMap animations = new HashMap();

    @Override
    public final int getBaseFlags() {
        return 469762048;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        float scaleTo = this.offset;

        // Resetting to 1 makes each run start at full size, even if an earlier run left the view
        // scaled.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);

        ViewPropertyAnimator animator = super.createAnimator(view);

        animator.setStartDelay((long) startDelay);
        animator.scaleX(scaleTo);
        animator.scaleY(scaleTo);

        ScaleAnimatorHolder holder = new ScaleAnimatorHolder(this, (byte)0);
        holder.animator = animator;
        animations.put(view, holder);

        return animator;
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view) {
        // With the top flag bit set the view ends invisible; otherwise it ends visible.
        view.setVisibility((transitionFlags & 0x80000000) != 0 ?
                View.INVISIBLE : View.VISIBLE);
        super.onViewHidden(view);
        if (animations.containsKey(view))
            animations.remove(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean firstFlag, boolean secondFlag) {
        super.cancelAnimation(frame, firstFlag, secondFlag);
        frame.clearAnimation();

        // The lookup succeeds only when the frame is the same object that was passed to
        // createAnimator.
        if (animations.containsKey(frame)) {
            ScaleAnimatorHolder holder = (ScaleAnimatorHolder)animations.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }
}
