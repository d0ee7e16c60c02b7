/*
 * Spins a view while it grows and fades in, or shrinks and fades out when the top bit of
 * transitionFlags is set. The start scale and rotation are written to the view, and the base
 * class's ViewPropertyAnimator then runs to the targets. The animator is stored per view for
 * cancelAnimation. onViewHidden restores the hardware layer, sets the final visibility and drops
 * the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleRotateAnimator extends EdgeTransition {

    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        // Forward: scale and alpha go from 0 to 1, and rotation goes from -270 to -360 degrees.
        // Reversed: scale and alpha go from 1 to 0, and rotation goes from -360 to -270 degrees.
        float scaleFrom = isBackward ? 1.0f : 0.0f;
        float scaleTo = 1.0f - scaleFrom;
        float rotFrom, rotTo;

        rotFrom = (float)(isBackward ? Math.toDegrees(-2.0 * Math.PI) :
            Math.toDegrees(-3.0 * Math.PI / 2.0));
        rotTo = (float)(isBackward ? Math.toDegrees(-3.0 * Math.PI / 2.0) :
            Math.toDegrees(-2.0 * Math.PI));

        // The start values are written straight to the view, so the animator runs from them to the
        // targets set below.
        view.setScaleX(scaleFrom);
        view.setScaleY(scaleFrom);
        view.setRotation(rotFrom);

        ViewPropertyAnimator animator = super.createAnimator(view);

        animator.setStartDelay((long) startDelay);
        animator.scaleX(scaleTo);
        animator.scaleY(scaleTo);
        // Alpha reuses the scale target, so the fade tracks the growth or shrinkage.
        animator.alpha(scaleTo);
        animator.rotation(rotTo);

        ScaleRotateAnimatorHolder holder = new ScaleRotateAnimatorHolder(this, (byte)0);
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
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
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

        if (animations.containsKey(frame)) {
            ScaleRotateAnimatorHolder holder = (ScaleRotateAnimatorHolder)animations.get(frame);
            if (holder.animator != null)
                holder.animator.cancel();
        }
    }
}
