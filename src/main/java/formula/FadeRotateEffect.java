/*
 * Shows or hides a view by scaling, fading and spinning it at once, with bit 31 of transitionFlags
 * selecting hiding. setViewVisibility sets the starting alpha. createAnimator sets the starting
 * scale and rotation, extends the base animator toward the end values and records it per view.
 * onViewHidden sets the final visibility and forgets the record, and cancelAnimation cancels a
 * recorded animator.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FadeRotateEffect extends EdgeTransition {
    private HashMap animators = new HashMap();

    @Override
    public final int getBaseFlags() {
        return 0xC0000000;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        // The view uses a software layer while it animates; onViewHidden switches it back to a
        // hardware layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boolean hiding = (transitionFlags & 0x80000000) != 0;
        float startCount = hiding ? 1.0f : 0.0f;
        float endCount = (1.0f - startCount);
        // Angles are in radians and are converted to degrees below: hiding turns from -720° to
        // -180°, and showing turns from -180° to -720°.
        double loops = hiding ? -(Math.PI * 4.0) : -Math.PI;
        double endLoops = hiding ? -Math.PI : -(Math.PI * 4.0);
        float radiusBegin = (float)Math.toDegrees(loops);
        float radiusEnd = (float)Math.toDegrees(endLoops);

        view.setScaleX(startCount);
        view.setScaleY(startCount);
        view.setRotation(radiusBegin);

        // The starting values are set before the base animator is built, so the animation runs
        // from them to the end values set below.
        ViewPropertyAnimator anim = super.createAnimator(view);
        anim.setStartDelay((long) startDelay);
        anim.scaleX(endCount);
        anim.scaleY(endCount);
        anim.alpha(endCount);
        anim.rotation(radiusEnd);

        AnimatorHolder holder = new AnimatorHolder();
        holder.animator = anim;
        animators.put(view, holder);

        return anim;
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        float alpha = ((transitionFlags & 0x80000000) != 0) ? 1.0f : 0.0f;
        view.setAlpha(alpha);
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        int visibility = (transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE;
        view.setVisibility(visibility);
        super.onViewHidden(view);

        if (animators.containsKey(view)) {
            animators.remove(view);
        }
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean fromPlay, boolean leavingSlideShow) {
        super.cancelAnimation(view, fromPlay, leavingSlideShow);
        view.clearAnimation();

        if (animators.containsKey(view)) {
            AnimatorHolder ap = (AnimatorHolder)animators.get(view);
            if (ap.animator != null) {
                ap.animator.cancel();
            }
        }
    }
}
