/*
 * Scales and moves a view in or out. For an entry, createAnimator places the view at its anchor
 * with a scale from getScale and animates it to its current position at scale 1. An exit, marked
 * by bit 0x80000000, runs from the current position at scale 1 to the anchor at getScale's exit
 * scale. The ViewPropertyAnimator is kept per view in animators, so cancelAnimation can cancel it
 * and onViewHidden drops it.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleTransition
        extends DirectionalTransition {

    private HashMap animators = new HashMap<>();

    public ScaleTransition() {
    }

    @Override
    public final int getBaseFlags() {
        // Includes the exit bit and the bits that getScale tests: 0x40, 0x80 and 0x10000.
        return 0xc00180c9;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        boolean exiting;
        float endScale = 1.0F;
        float startScale;
        if ((0x80000000 & transitionFlags) != 0) {
            exiting = true;
        } else {
            exiting = false;
        }
        if (exiting) {
            startScale = 1.0F;
        } else {
            startScale = getScale(false);
        }
        if (exiting) {
            endScale = getScale(true);
        }
        // The current position is captured before setX and setY move the view, so an entry ends
        // where the view started.
        FloatPoint endPoint = new FloatPoint(view.getX(), view.getY());
        FloatPoint startPoint;
        if (exiting) {
            startPoint = endPoint;
        } else {
            startPoint = getAnchor(view, false);
        }
        if (exiting) {
            endPoint = getAnchor(view, false);
        }
        view.setX(startPoint.x);
        view.setY(startPoint.y);
        view.setScaleX(startScale);
        view.setScaleY(startScale);
        // The start values are set on the view before super builds the animator, so the animation
        // begins from them.
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) startDelay);
        animator.x(endPoint.x);
        animator.y(endPoint.y);
        animator.scaleX(endScale);
        animator.scaleY(endScale);
        AnimatorHolder3 holder = new AnimatorHolder3(this, (byte) 0);
        holder.animator = animator;
        // There is one holder per view, and a later call for the same view replaces it.
        animators.put(view, holder);
        return animator;
    }

    /**
     * Later checks override earlier ones. With no bits the scale is 0; 0x40 alone gives 0.5
     * entering and 2 exiting; 0x80 gives 2 entering and 0.5 exiting whatever 0x40 is; and 0x10000
     * gives 4/3 entering and 0.75 exiting, over everything else.
     */
    private float getScale(boolean exiting) {
        float flaggedScale = 0.5F;
        float baseScale = 0.0F;
        if ((transitionFlags & 0x40) != 0) {
            if (exiting) {
                baseScale = 2.0F;
            } else {
                baseScale = 0.5F;
            }
        }
        if ((transitionFlags & 0x80) != 0) {
            if (!exiting) {
                flaggedScale = 2.0F;
            }
        } else {
            flaggedScale = baseScale;
        }
        float scale = flaggedScale;
        if ((transitionFlags & 0x10000) != 0) {
            if (!exiting) {
                scale = 1.3333334F;
            } else {
                scale = 0.75F;
            }
        }
        return scale;
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view) {
        // An exit leaves the view INVISIBLE and an entry makes it VISIBLE; the view's holder is
        // then dropped.
        view.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.onViewHidden(view);
        if (animators.containsKey(view)) {
            animators.remove(view);
        }
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean reposition, boolean stopImmediately) {
        super.cancelAnimation(frame, reposition, stopImmediately);
        frame.clearAnimation();
        if (animators.containsKey(frame)) {
            AnimatorHolder3 holder = (AnimatorHolder3) animators.get(frame);
            if (holder.animator != null) {
                holder.animator.cancel();
            }
        }
    }
}
