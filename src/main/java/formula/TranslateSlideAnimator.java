/*
 * Slides a view between its current position and an anchor from getAnchor, with no change in
 * alpha. The top bit of transitionFlags reverses the direction. The animator is stored per view
 * for cancelAnimation. onViewHidden sets the final visibility and drops the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class TranslateSlideAnimator extends DirectionalTransition {

    @Override
    public final int getBaseFlags() {
        return -1073741809;
    }

    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        FloatPoint anchor = new FloatPoint(view.getX(), view.getY());
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        FloatPoint anchorFrom, anchorTo;

        // Forward runs slide from getAnchor(view, false) to the current position. Reversed runs
        // slide from the current position to getAnchor(view, true), so the two directions can use
        // different anchors.
        anchorFrom = isBackward ? anchor : getAnchor(view, false);
        anchorTo = isBackward ? getAnchor(view, true) : anchor;

        // Placing the view at the start point first makes the animator run from there to anchorTo.
        view.setX(anchorFrom.x);
        view.setY(anchorFrom.y);
        ViewPropertyAnimator animator = super.createAnimator(view);

        animator.setStartDelay((long) startDelay);
        animator.x(anchorTo.x);
        animator.y(anchorTo.y);

        SlideAnimatorHolder2 holder = new SlideAnimatorHolder2(this, (byte)0);
        holder.animator = animator;
        animations.put(view, holder);

        return animator;
    }

    @Override
    public final void onViewHidden(View view) {
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        // Reversed runs end invisible, and forward runs end visible.
        view.setVisibility(isBackward ? View.INVISIBLE : View.VISIBLE);
        super.onViewHidden(view);
        if (animations.containsKey(view))
            animations.remove(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean firstFlag, boolean secondFlag) {
        super.cancelAnimation(frame, firstFlag, secondFlag);
        frame.clearAnimation();

        if (animations.containsKey(frame)) {
            SlideAnimatorHolder2 holder = (SlideAnimatorHolder2)animations.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }
}
