/*
 * Moves a view between its current position and an anchor from getAnchorFor while fading it.
 * Forward runs come in from the anchor and fade in; with the top bit of transitionFlags set, the
 * view leaves toward the anchor and fades out. The animator is stored per view for
 * cancelAnimation. onViewHidden sets the final visibility and drops the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class TranslateFadeAnimator extends DirectionalTransition {

    private HashMap animations = new HashMap();

    public TranslateFadeAnimator() {
    }

    @Override
    public final int getBaseFlags() {
        return -1073741814;
    }

    @Override
    public final int getOrFlags() {
        return 0;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        // The view's current position is its resting point, and getAnchorFor supplies the other
        // end.
        FloatPoint anchor = new FloatPoint(view.getX(), view.getY());
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        FloatPoint anchorFrom, anchorTo;
        float alphaTo;

        anchorFrom = isBackward ? anchor : getAnchorFor(view, false, false);
        anchorTo = isBackward ? getAnchorFor(view, false, false) : anchor;
        // alphaTo is 1 forward and 0 reversed, so the view fades in while arriving and fades out
        // while leaving.
        alphaTo = 1.0f - (isBackward ? 1.0f : 0.0f);

        // Placing the view at the start point first makes the animator run from there to anchorTo.
        view.setX(anchorFrom.x);
        view.setY(anchorFrom.y);
        ViewPropertyAnimator animator = super.createAnimator(view);

        animator.setStartDelay((long) startDelay);
        animator.x(anchorTo.x);
        animator.y(anchorTo.y);
        animator.alpha(alphaTo);

        ViewAnimatorHolder holder = new ViewAnimatorHolder(this, (byte)0);
        holder.animator = animator;
        animations.put(view, holder);

        return animator;
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        float alphaFrom;
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        alphaFrom = isBackward ? 1.0f : 0.0f;
        // The starting alpha is 0 forward and 1 reversed, and it is set before the base applies
        // visibility.
        view.setAlpha(alphaFrom);
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view) {
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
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
            ViewAnimatorHolder holder = (ViewAnimatorHolder)animations.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }
}
