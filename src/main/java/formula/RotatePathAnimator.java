/*
 * Swings a view in or out along a curved path while rotating it by a quarter turn and fading it.
 * The top bit of transitionFlags reverses the run. A view Animation set combines the path,
 * rotation and alpha parts and is stored per view for cancelAnimation. The path part's listener
 * ends the run, and onViewHidden restores the hardware layer, sets the final visibility and drops
 * the map entry.
 */
package formula;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class RotatePathAnimator extends EdgeTransition {
    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        float angleTo;
        float angleFrom;
        float alphaFrom;
        float alphaTo;
        // The software layer lasts only for the run; onViewHidden switches the view back to a
        // hardware layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With the top flag bit set, alpha goes from 1 to 0 and rotation from 0 to -90 degrees.
        // Otherwise alpha goes from 0 to 1 and rotation from -90 to 0 degrees.
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        alphaFrom = isBackward ? 1.0f : 0.0f;
        alphaTo = 1.0f - alphaFrom;
        angleFrom = (float)(isBackward ? 0 : Math.toDegrees(-Math.PI / 2.0));
        angleTo = (float)(isBackward ? Math.toDegrees(-Math.PI / 2.0) : 0);

        View parent = (View)view.getParent();
        // If the view has no parent, its own size sets the path extents.
        if (parent == null)
            parent = view;
        FloatPoint parentSize = new FloatPoint(parent.getWidth(), parent.getHeight());

        // Example: a 1000 by 600 parent gives extents of 350 and 210, so a forward path runs from
        // (350, -210) to (0, 0).
        float horizExtent = 0.35f * parentSize.x;
        float vertExtent = 0.35f * parentSize.y;

        FloatPoint anchorFrom, anchorTo;

        anchorFrom = isBackward ? new FloatPoint(0.0f, 0.0f) :
                new FloatPoint(horizExtent, -vertExtent);

        anchorTo = isBackward ? new FloatPoint(horizExtent, -vertExtent) :
                new FloatPoint(0.0f, 0.0f);

        Path path = new Path();

        path.moveTo(anchorFrom.x, anchorFrom.y);
        // The first control point equals the start point, and the second, at (-horizExtent,
        // vertExtent), bends the curve to the left and downward before it reaches the end.
        path.cubicTo(anchorFrom.x, anchorFrom.y,
                -horizExtent, vertExtent,
                anchorTo.x, anchorTo.y);

        PathTranslateAnimation pathAnim = new PathTranslateAnimation(path);
        // fillAfter keeps the final path offset applied after the animation ends.
        pathAnim.setFillAfter(true);
        pathAnim.setDuration((long) duration);

        // Only the path part has the listener. All three parts share one duration, and the set
        // applies the start delay.
        RotatePathListener listener = new RotatePathListener(this, this, view);
        pathAnim.setAnimationListener(listener);

        RotateAnimation rotAnim = new RotateAnimation(angleFrom, angleTo);
        rotAnim.setDuration((long) duration);

        AlphaAnimation alphaAnim = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnim.setDuration((long) duration);

        // Passing false lets each child keep its own interpolator instead of sharing the set's
        // interpolator.
        AnimationSet set = new AnimationSet(false);
        set.setStartOffset((long) startDelay);
        set.addAnimation(rotAnim);
        set.addAnimation(alphaAnim);
        set.addAnimation(pathAnim);

        AnimationHolder holder = new AnimationHolder(this, (byte)0);
        holder.animationSet = set;
        animations.put(view, holder);

        view.startAnimation(set);
        return null;
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        float alphaFrom;
        // Sets the starting alpha before the base applies visibility, so a forward run begins
        // fully transparent.
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        alphaFrom = isBackward ? 1.0f : 0.0f;
        view.setAlpha(alphaFrom);
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        boolean isBackward = (transitionFlags & 0x80000000) != 0;
        // A reversed run leaves the view invisible, and a forward run leaves it visible.
        view.setVisibility(isBackward ? View.INVISIBLE : View.VISIBLE);
        super.onViewHidden(view);
        if (animations.containsKey(view))
            animations.remove(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView frame, boolean reposition, boolean doTransition) {
        super.cancelAnimation(frame, reposition, doTransition);
        frame.clearAnimation();

        if (animations.containsKey(frame)) {
            AnimationHolder holder = (AnimationHolder)animations.get(frame);
            if (holder.animationSet != null)
                holder.animationSet.cancel();
        }
    }
}
